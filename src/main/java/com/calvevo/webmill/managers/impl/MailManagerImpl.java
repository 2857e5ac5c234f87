/*
 * Sends mail built from a MailFormModel, either to one recipient or to every user the user manager
 * returns, using the application's mail properties. sendMail fills defaults on the model and picks
 * the path: a set email address goes to sendHtmlMail, otherwise sendHtmlMailBulk runs with list.to
 * as the To header. Both paths connect with mail.user and mail.password when a password is set and
 * close the transport in a finally block.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.MailManager;
import com.calvevo.webmill.ui.models.MailFormModel;

import java.util.List;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MailManagerImpl implements MailManager {
	
	private static final Log log = LogFactory.getLog(MailManagerImpl.class);
	
	private WebMillApplication webMillApplication;

	@Override
	public void sendMail(MailFormModel mailFormModel) throws MessagingException {
		
		Properties mailProperties = webMillApplication.getMailProperties();
		
		// The MIME type is forced to text/plain on every call; only the single-recipient path
		// reads it, while the bulk path always sends text/html.
		mailFormModel.setMime("text/plain");
		
		if (mailFormModel.getFrom() == null) {
			mailFormModel.setFrom(mailProperties.getProperty("default.from"));
		}
		
		if (mailFormModel.getBody() == null) {
			mailFormModel.setBody("");
		}
		if (mailFormModel.getEmail()!=null) {
			sendHtmlMail(mailProperties, mailFormModel);
		} else {
			// The email is set only for the bulk send and cleared afterwards, so the next call
			// with this model takes the bulk path again.
			mailFormModel.setEmail(mailProperties.getProperty("list.to"));
			sendHtmlMailBulk(mailProperties, mailFormModel);
			mailFormModel.setEmail(null);
		}
		
	}
	
	private void sendHtmlMail(Properties properties, MailFormModel mailFormModel) throws MessagingException {
		log.debug("Sending email:" + mailFormModel);
		// getDefaultInstance returns the shared default session, which keeps the properties it was
		// first created with.
		Session mailSession =  Session.getDefaultInstance(properties, null);
		Transport transport = mailSession.getTransport();
		
		MimeMessage message = new MimeMessage(mailSession);
		message.setSubject(mailFormModel.getSubject());
		message.setContent(mailFormModel.getBody(), mailFormModel.getMime() + "; charset=" + "ISO-8859-1");
		message.addRecipient(Message.RecipientType.TO,
		new InternetAddress(mailFormModel.getEmail()));
		// The cc field is added as a blind copy, not a visible CC.
		if (!StringUtils.isEmpty(mailFormModel.getCc())) {
			message.addRecipient(Message.RecipientType.BCC,
			new InternetAddress(mailFormModel.getCc()));
		}
		message.setFrom(new InternetAddress(mailFormModel.getFrom()));

		String password = properties.getProperty("mail.password");
		try {
			if (!StringUtils.isEmpty(password)) {
				String user = properties.getProperty("mail.user");
				transport.connect(user, password);
			}
			else {
				transport.connect();
			}

			transport.sendMessage(message,message.getAllRecipients());
		} finally {
			transport.close();
		}
	}
	
	private void sendHtmlMailBulk(Properties properties, MailFormModel mailFormModel) throws MessagingException {
		log.debug("Sending bulk email:" + mailFormModel);
		Session mailSession =  Session.getDefaultInstance(properties, null);
		Transport transport = mailSession.getTransport();
		
		MimeMessage message = new MimeMessage(mailSession);
		message.setSubject(mailFormModel.getSubject());
		message.setContent(mailFormModel.getBody(), "text/html" + "; charset=" + "ISO-8859-1");
		message.addRecipient(Message.RecipientType.TO,
		new InternetAddress(mailFormModel.getEmail()));
		if (!StringUtils.isEmpty(mailFormModel.getCc())) {
			message.addRecipient(Message.RecipientType.BCC,
			new InternetAddress(mailFormModel.getCc()));
		}
		message.setFrom(new InternetAddress(mailFormModel.getFrom()));

		String password = properties.getProperty("mail.password");
		try {
			if (!StringUtils.isEmpty(password)) {
				String user = properties.getProperty("mail.user");
				transport.connect(user, password);
			}
			else {
				transport.connect();
			}
		
			List<User> users = webMillApplication.getUserManager().findAll(false);
			int size = users.size();
			if (!StringUtils.isEmpty(mailFormModel.getCc())) {
				size++;
			}
			// One extra slot is kept at the end for the cc address: three users plus a cc give an
			// array of four with the cc at index 3.
			Address[] addresses = new Address[size];
			for (int i=0; i<users.size(); i++) {
				addresses[i] = new InternetAddress(users.get(i).getEmail());
				log.debug("Add address:" + addresses[i]);
			}
			if (!StringUtils.isEmpty(mailFormModel.getCc())) {
				addresses[size-1] = new InternetAddress(mailFormModel.getCc());
				log.debug("Add bcc address:" + addresses[size-1]);
			}
			// Delivery goes to this array rather than the message headers, so list.to only appears
			// in the To header while each user and the cc address receive the mail.
			transport.sendMessage(message, addresses);
		} finally {
			transport.close();
		}
	}

	public void setWebMillApplication(WebMillApplication webMillApplication) {
		this.webMillApplication = webMillApplication;
	}
}

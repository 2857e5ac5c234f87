/*
 * Sends a mail described by a form model; sending may throw MessagingException.
 */
package com.calvevo.webmill.managers;

import com.calvevo.webmill.ui.models.MailFormModel;

import javax.mail.MessagingException;

public interface MailManager {
	public void sendMail(MailFormModel mailForm) throws MessagingException;
}

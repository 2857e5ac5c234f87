/*
 * Decides whether a client address is allowed by checking it against configured exact addresses
 * and CIDR ranges, and records notification requests per email and client address. setIp fills the
 * two lists that isAllowed reads, so it must run before any check.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.dao.NotificationDao;
import com.calvevo.webmill.domain.Notification;
import com.calvevo.webmill.managers.IpManager;
import com.calvevo.webmill.utils.SubnetUtils;
import com.calvevo.webmill.utils.SubnetUtils.SubnetInfo;

import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Request;
import org.apache.wicket.protocol.http.WebRequest;
import org.springframework.transaction.annotation.Transactional;

public class IpManagerImpl implements IpManager {

	private static final Log log = LogFactory.getLog(IpManagerImpl.class);
	
	private List<String> ip;
	private List<SubnetInfo> subnetInfo;
	private NotificationDao notificationDao;
	
	@Override
	public boolean isAllowed(Request request) {
		return isAllowed(getRemoteAddr(request));
	}

	@Override
	public boolean isAllowed(String remoteAddr) {
		// An exact match is tried first; the CIDR ranges are scanned in configured order only on a
		// miss.
		return ip.contains(remoteAddr) || checkSubnet(remoteAddr); 
	}
	
	private boolean checkSubnet(String remoteIp) {
		log.debug("Checking subnet for ip:" + remoteIp);
		for (SubnetInfo si : subnetInfo) {
			if (si.isInRange(remoteIp)) {
				log.debug("success - " + si.getCidrSignature());
				return true;
			}
		}
		log.debug("fail");
		return false;
	}

	@Override
	@Transactional
	public void addNotification(String email, Request request) {
		String remoteAddr = getRemoteAddr(request);
		// A notification is saved only when none exists for this email and address pair, so
		// repeated requests add no duplicates.
		if (notificationDao.find(email, remoteAddr) == null) {
		    Notification notification = new Notification();
			notification.setEmail(email);
			notification.setIp(remoteAddr);
			notificationDao.save(notification);
		}
	}

	private String getRemoteAddr(Request request) {
		// The request must be a Wicket WebRequest for this cast to succeed.
		return ((WebRequest) request).getHttpServletRequest().getRemoteAddr();
	}

	public void setIp(List<String> ip) {
		// Both lists are replaced, so each call discards the previous configuration.
		this.ip = new Vector<String>();
		this.subnetInfo = new Vector<SubnetInfo>();
		for (int i=0; i<ip.size(); i++) {
			String address = ip.get(i);
			log.debug("Checking:" + ip.get(i));
			// Entries in CIDR notation become ranges; anything else goes through
			// SubnetUtils.checkIpAddress and is kept as an exact address.
			if (SubnetUtils.isCidrNotation(address)) {
				SubnetInfo subnetInfo = new SubnetUtils(address).getInfo();
				this.subnetInfo.add(subnetInfo);
			} else {
				SubnetUtils.checkIpAddress(address);
				this.ip.add(address);
			}
		}
	}

	public void setNotificationDao(NotificationDao notificationDao) {
		this.notificationDao = notificationDao;
	}

}

/*
 * Manages user accounts: login checks, role lookup, registration confirmed by an emailed link,
 * email changes confirmed through a pending copy of the user, password changes and resets, and
 * disabling instead of deleting. Records are read and saved through userDao, and mail is built
 * from the application's mail properties and HTML templates, then sent by mailManager.
 * Verification codes are random UUIDs that tie an emailed link to a stored user, and during an
 * email change they link the pending copy to the existing account. The paged listing adds per-user
 * task counts and time spent from userQualificationDao. All collaborators are injected through the
 * setters and must be set before any method runs.
 */
package com.calvevo.webmill.managers.impl;

import com.calvevo.webmill.WebMillApplication;
import com.calvevo.webmill.dao.UserDao;
import com.calvevo.webmill.dao.UserQualificationDao;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.MailManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.managers.exceptions.DuplicatedEmailException;
import com.calvevo.webmill.managers.exceptions.IncorrectPasswordException;
import com.calvevo.webmill.managers.exceptions.UserAlreadyVerifiedException;
import com.calvevo.webmill.managers.exceptions.UserNotExistException;
import com.calvevo.webmill.ui.models.MailFormModel;
import com.calvevo.webmill.ui.models.UserFilterModel;
import com.calvevo.webmill.ui.pages.ConfirmEmailChangePage;
import com.calvevo.webmill.ui.pages.ConfirmRegistrationPage;
import com.calvevo.webmill.utils.PasswordService;
import com.calvevo.webmill.utils.PeriodFormat;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.mail.MessagingException;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.PageParameters;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.authorization.strategies.role.Roles;
import org.apache.wicket.protocol.http.RequestUtils;
import org.springframework.transaction.annotation.Transactional;

public class UserManagerImpl implements UserManager {

    private static final Log log = LogFactory.getLog(UserManagerImpl.class);
    private UserDao userDao;
    private UserQualificationDao userQualificationDao;
    /**
     * Addresses that get the admin role when a user's own admin flag is null; an explicit flag
     * always overrides this list.
     */
    private List<String> adminEmail;
    /**
     * Number of characters in passwords generated by sendNewPassword.
     */
    private Integer randomPasswordLength;
    private WebMillApplication webMillApplication;
    private MailManager mailManager;

    /**
     * Returns the user's id only when an account with this email exists, is verified, is not
     * disabled and the password matches the stored hash; otherwise it returns null. Only the first
     * match is used. On success the last-login time is set on the loaded entity, with no explicit
     * merge.
     */
    @Override
    @Transactional
    public synchronized Long authenticate(String email, String password) {
        log.debug(email);
        List<User> users = userDao.findByProperty(User.class, "email", email);
        if ((users == null) || (users.size() == 0)) {
            return null;
        }
        User user = users.get(0);
        log.debug("Found user:" + user.getId());
        boolean verified = user.getVerified();
        boolean disabled = user.getDisabled();
        boolean validPassword = PasswordService.isValid(user.getPassword(), password);
        if (verified && validPassword && !disabled) {
            user.setLastLogin(Calendar.getInstance().getTime());
        } else {
            log.debug("Fail: verified - " + verified + " validPassword - " + validPassword + " disabled" + disabled);
        }
        return (verified && validPassword && !disabled) ? user.getId() : null;
    }

    /**
     * The admin flag decides first; only a null flag falls back to the adminEmail list. For
     * example, admin=false with a listed email gives USER only, while admin=null with a listed
     * email gives ADMIN and USER. An unknown id yields null.
     */
    @Override
    @Transactional(readOnly = true)
    public synchronized Roles getRoles(Long userId) {
        User user = userDao.get(User.class, userId);
        if (user == null) {
            return null;
        }
        if (((user.getAdmin() != null) && (user.getAdmin())) || ((user.getAdmin() == null) && adminEmail.contains(user.getEmail()))) {
            return new Roles(new String[]{"ADMIN", "USER"});
        }
        return new Roles("USER");
    }

    @Override
    @Transactional
    public void updateAdminRole(Long userId, Boolean value) {
        User user = userDao.get(User.class, userId);
        user.setAdmin(value);
        userDao.merge(user);
    }

    /**
     * Finds the user holding this verification code and returns the first match or null; used both
     * to resolve emailed links and to reject colliding UUIDs.
     */
    @Transactional(readOnly = true)
    private User getUserByGuid(String guid) {
        List<User> users = userDao.findByProperty(User.class, "verificationCode", guid);
        if ((users == null) || (users.size() == 0)) {
            return null;
        } else {
            return users.get(0);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public User getUser(String email) {
        List<User> users = userDao.findByProperty(User.class, "email", email);
        if ((users == null) || (users.size() == 0)) {
            return null;
        } else {
            return users.get(0);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public User getUser(Long id) {
        return userDao.get(User.class, id);
    }

    /**
     * A null or unknown code returns null without error. A code that is already verified throws,
     * and otherwise the user is marked verified and the merged instance is returned.
     */
    @Override
    @Transactional
    public User verifyUser(String verificationCode) throws UserAlreadyVerifiedException {
        if (verificationCode == null) {
            return null;
        }
        User user = getUserByGuid(verificationCode);
        if (user != null) {
            if (user.getVerified()) {
                throw new UserAlreadyVerifiedException();
            } else {
                user.setVerified(true);
                user = (User) userDao.merge(user);
            }
        }
        return user;
    }

    /**
     * Completes an email change. If the parent code matches no user, the pending copy is deleted
     * when still unverified and UserNotExistException is thrown. Otherwise the pending copy is
     * verified, removed, and its email is moved onto the parent, whose merged instance is
     * returned.
     */
    @Override
    @Transactional
    public User verifyUser(String verificationCode, String parentVerificationCode) throws UserNotExistException {
        User parent = getUserByGuid(parentVerificationCode);
        if (parent == null) {
            User user = getUserByGuid(verificationCode);
            if (user != null) {
                if (!user.getVerified()) {
                    userDao.remove(user);
                }
            }
            throw new UserNotExistException();
        } else {
            User user = null;
            try {
                user = verifyUser(verificationCode);
            } catch (UserAlreadyVerifiedException e) {
            }
            if (user != null) {
                // The pending copy is removed before its email is copied, so afterwards only the
                // parent holds the new address.
                userDao.remove(user);
                parent.setEmail(user.getEmail());
                user = (User) userDao.merge(parent);
            }
            return user;
        }
    }

    @Override
    @Transactional
    public User registerUser(User user) throws DuplicatedEmailException, MessagingException {
        // Disabled accounts have their email rewritten by setDisabled, so their old address no
        // longer counts as taken here.
        if (getUser(user.getEmail()) != null) {
            throw new DuplicatedEmailException();
        }
        String guid = null;
        // New UUIDs are drawn until no stored user already holds one, so getUserByGuid resolves
        // each link to a single user.
        do {
            guid = UUID.randomUUID().toString();
        } while (getUserByGuid(guid) != null);
        user.setVerificationCode(guid);
        // The mail goes out before the merge, so a MessagingException leaves no user stored.
        sendVerificationEmail(user);
        return (User) userDao.merge(user);
    }

    @Override
    public void sendVerificationEmail(User user) throws MessagingException {
        String url = RequestCycle.get().urlFor(ConfirmRegistrationPage.class, new PageParameters("id=" + user.getVerificationCode())).toString();
        url = RequestUtils.toAbsolutePath(url);
        Properties mailProperties = webMillApplication.getMailProperties();
        MailFormModel model = new MailFormModel();
        model.setEmail(user.getEmail());
        model.setFrom(mailProperties.getProperty("verification.from"));
        model.setSubject(mailProperties.getProperty("verification.subject"));
        String content = webMillApplication.getMailTemplate("verification.html");
        content = String.format(content, StringEscapeUtils.escapeHtml(url));
        model.setBody(content);
        mailManager.sendMail(model);
    }

    @Override
    @Transactional
    public User updateUser(User user) throws DuplicatedEmailException {
        User oldUser = getUser(user.getId());
        // The duplicate check runs only when the email changed, since an unchanged email would
        // find the user itself.
        if (!user.getEmail().equals(oldUser.getEmail())) {
            if (getUser(user.getEmail()) != null) {
                throw new DuplicatedEmailException();
            }
        }
        return (User) userDao.merge(user);
    }

    /**
     * Disables the user instead of deleting it.
     */
    @Override
    @Transactional
    public void remove(User user) {
        setDisabled(user.getId());
    }

    @Override
    @Transactional
    public void changePassword(Long userId, String oldPassword, String password) throws IncorrectPasswordException {
        User user = getUser(userId);
        if (!PasswordService.isValid(user.getPassword(), oldPassword)) {
            throw new IncorrectPasswordException();
        }
        user.setPassword(PasswordService.encrypt(password));
        userDao.merge(user);
    }

    @Override
    @Transactional
    public void changeEmail(Long userId, String email) throws DuplicatedEmailException, MessagingException {
        if (getUser(email) != null) {
            throw new DuplicatedEmailException();
        }
        User parent = getUser(userId);
        User user = new User(parent);
        user.setEmail(email);
        String guid = null;
        do {
            guid = UUID.randomUUID().toString();
        } while (getUserByGuid(guid) != null);
        user.setVerificationCode(guid);
        // Parameters are given as comma-separated pairs, for example "id=<new code>,parent=<parent
        // code>".
        String url = RequestCycle.get().urlFor(ConfirmEmailChangePage.class, new PageParameters("id=".concat(guid).concat(",parent=").concat(parent.getVerificationCode()))).toString();
        url = RequestUtils.toAbsolutePath(url);
        Properties mailProperties = webMillApplication.getMailProperties();
        MailFormModel model = new MailFormModel();
        model.setEmail(email);
        model.setFrom(mailProperties.getProperty("emailchange.from"));
        model.setSubject(mailProperties.getProperty("emailchange.subject"));
        String content = webMillApplication.getMailTemplate("emailchange.html");
        content = String.format(content, StringEscapeUtils.escapeHtml(url));
        model.setBody(content);
        // Sending before the merge means a failed send stores no pending copy.
        mailManager.sendMail(model);
        userDao.merge(user);
    }

    @Override
    @Transactional
    public void sendNewPassword(String email) throws UserNotExistException, MessagingException {
        User user = getUser(email);
        if (user == null) {
            throw new UserNotExistException();
        }
        // Builds a randomPasswordLength-character password of letters and digits using
        // SecureRandom.
        String newPassword = RandomStringUtils.random(randomPasswordLength, 0, 0, true, true, null, new SecureRandom());

        Properties mailProperties = webMillApplication.getMailProperties();
        MailFormModel model = new MailFormModel();
        model.setEmail(email);
        model.setFrom(mailProperties.getProperty("forgotPassword.from"));
        model.setSubject(mailProperties.getProperty("forgotPassword.subject"));
        String content = webMillApplication.getMailTemplate("forgotPassword.html");
        content = String.format(content, StringEscapeUtils.escapeHtml(newPassword));
        model.setBody(content);
        // The password is replaced only after the mail is sent, so a failed send keeps the old
        // password working.
        mailManager.sendMail(model);
        user.setPassword(PasswordService.encrypt(newPassword));
        userDao.merge(user);
    }

    @Override
    @Transactional
    public void setDisabled(Long userId) {
        User user = getUser(userId);
        user.setDisabled(true);
        StringBuffer sb = new StringBuffer();
        sb.append("DISABLED");
        sb.append("@");
        sb.append(new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss").format(Calendar.getInstance().getTime()));
        sb.append("@");
        sb.append(user.getEmail());
        user.setEmail(sb.toString());
        userDao.merge(user);
    }

    @Override
    @Transactional(readOnly = true)
    public long count(Object... params) {
        return userDao.count((UserFilterModel) params[0]);
    }

    @Override
    @Transactional(readOnly = true)
    public Iterator<User> iterator(int first, int count, String sortColumn, Boolean ascending, final Object... params) {
        List<User> list = userDao.filter((UserFilterModel) params[0], sortColumn, ascending, first, count);
        for (User user : list) {
            user.setTasksCompleted(userQualificationDao.countTasks(user.getId()));
            long timespent = userQualificationDao.countTimespent(user.getId());
            user.setTimespent(timespent > 0 ? PeriodFormat.format(timespent) : "");
        }
        return list.iterator();
    }

    @Override
    @Transactional(readOnly = true)
    public User get(Long id) {
        return getUser(id);
    }

    @Override
    public Long getId(User element) {
        return element.getId();
    }

    @Override
    @Transactional(readOnly = true)
    public List<User> findAll(Boolean includeDisabled) {
        return userDao.findAll(includeDisabled);
    }

    public void setUserDao(UserDao userDao) {
        this.userDao = userDao;
    }

    public void setAdminEmail(List<String> adminEmail) {
        this.adminEmail = adminEmail;
    }

    public void setWebMillApplication(WebMillApplication webMillApplication) {
        this.webMillApplication = webMillApplication;
    }

    public void setRandomPasswordLength(Integer randomPasswordLength) {
        this.randomPasswordLength = randomPasswordLength;
    }

    public void setUserQualificationDao(UserQualificationDao userQualificationDao) {
        this.userQualificationDao = userQualificationDao;
    }

    public void setMailManager(MailManager mailManager) {
        this.mailManager = mailManager;
    }
    
}

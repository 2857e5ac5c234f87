package com.calvevo.webmill.ui.pages;

/**
 * Tells a new user that the verification mail was sent.
 */
public class VerificationSentPage extends DecoratedBasePage {
}

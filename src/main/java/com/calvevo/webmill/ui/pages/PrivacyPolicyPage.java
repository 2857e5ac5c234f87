package com.calvevo.webmill.ui.pages;

/**
 * The privacy policy of web-mill platform.
 */
public class PrivacyPolicyPage extends DecoratedBasePage {
}

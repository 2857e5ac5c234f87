package com.calvevo.webmill.ui.pages;

/**
 * Shows some info about web-mill platform.
 */
public class AboutPage extends DecoratedBasePage {
}

package com.calvevo.webmill.ui.pages;

/**
 * Lists the sponsors of web-mill platform.
 */
public class SponsorsPage extends DecoratedBasePage {
}

package com.calvevo.webmill.ui.pages;

/**
 * The terms of use of web-mill platform.
 */
public class TermsOfUsePage extends DecoratedBasePage {
}

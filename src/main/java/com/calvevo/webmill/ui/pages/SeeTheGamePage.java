package com.calvevo.webmill.ui.pages;

/**
 * Shows how the delineation game is played.
 */
public class SeeTheGamePage extends DecoratedBasePage {
}

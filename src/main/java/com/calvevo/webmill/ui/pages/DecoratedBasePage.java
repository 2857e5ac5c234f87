/*
 * Adds nothing to BasePage; subclasses get its home link and toolbar through it.
 */
package com.calvevo.webmill.ui.pages;

public class DecoratedBasePage extends BasePage{
}

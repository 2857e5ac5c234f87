/*
 * Narrows Wicket's tabbed panel constructor to a list of AbstractTab. The list is copied into a
 * new ArrayList<ITab> because Java generics don't turn a List<AbstractTab> into a List<ITab>.
 */
package com.calvevo.webmill.ui.panels;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.extensions.markup.html.tabs.AbstractTab;
import org.apache.wicket.extensions.markup.html.tabs.ITab;

public class TabbedPanel extends org.apache.wicket.extensions.markup.html.tabs.TabbedPanel {
    private static final long serialVersionUID = 1L;

    public TabbedPanel(String id, List<AbstractTab> tabs) {
        super(id, new ArrayList<ITab>(tabs));
    }
}

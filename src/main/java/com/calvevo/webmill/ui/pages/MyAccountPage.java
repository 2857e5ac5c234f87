/*
 * Builds the account page from five tabs. Each tab is an AbstractTab whose getPanel creates its
 * panel only when that tab is asked for. The session's user id is read once in the constructor and
 * captured by the personal info tab alone; the other four panels are built from the panel id only.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.ui.panels.ChangeEmailPanel;
import com.calvevo.webmill.ui.panels.ChangePasswordPanel;
import com.calvevo.webmill.ui.panels.PerformanceStatisticsPanel;
import com.calvevo.webmill.ui.panels.PersonalInfoPanel;
import com.calvevo.webmill.ui.panels.RegionStatisticsPanel;
import com.calvevo.webmill.ui.panels.TabbedPanel;

import java.util.ArrayList;
import java.util.List;

import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.extensions.markup.html.tabs.AbstractTab;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;

/**
 * The signed in user's own account: personal info, password, email and statistics.
 */
@AuthorizeInstantiation("USER")
public class MyAccountPage extends DecoratedBasePage {

    public MyAccountPage() {
        // Final so the anonymous tab classes can capture it. The value is fixed when the page is
        // built, so a later change of the session's user does not reach this page's personal info
        // tab.
        final Long userId = WebMillAuthenticatedWebSession.get().getUserId();

        List<AbstractTab> tabs = new ArrayList<AbstractTab>();
        // Each label is read from its resource key, and the English text given here is used when
        // the key is missing.
        tabs.add(new AbstractTab(new ResourceModel("personalInfo", "Personal info")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new PersonalInfoPanel(panelId, userId);
            }
        });
        tabs.add(new AbstractTab(new ResourceModel("changePassword", "Change password")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new ChangePasswordPanel(panelId);
            }
        });
        tabs.add(new AbstractTab(new ResourceModel("changeEmail", "Change email")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new ChangeEmailPanel(panelId);
            }
        });
        tabs.add(new AbstractTab(new ResourceModel("regionStatistics", "Statistics")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new RegionStatisticsPanel(panelId);
            }
        });
        tabs.add(new AbstractTab(new ResourceModel("performanceStatistics", "Performance")) {
            private static final long serialVersionUID = 1L;

            @Override
            public Panel getPanel(String panelId) {
                return new PerformanceStatisticsPanel(panelId);
            }
        });

        // The order in which tabs were added to the list is the order TabbedPanel shows them,
        // under the markup id tabs.
        add(new TabbedPanel("tabs", tabs));
    }
}

/*
 * Shows site-wide counts of users, projects and time spent. A LoadableDetachableModel fetches the
 * figures from StatisticsManager at most once per request and drops them when the request ends.
 * Wrapped in a CompoundPropertyModel, it lets each label read the property named by its own id.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.StatisticsManager;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.CompoundPropertyModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Users, projects and time spent in WebMill.
 */
public class GeneralStatisticsPanel extends Panel {
    private static final long serialVersionUID = 1L;

    @SpringBean
    private StatisticsManager statisticsManager;

    public GeneralStatisticsPanel(String id) {
        super(id);
        setDefaultModel(new CompoundPropertyModel(new LoadableDetachableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            protected Object load() {
                return statisticsManager.getGeneralStatistics();
            }
        }));
        add(new Label("users"));
        add(new Label("projects"));
        // Reads the timeSpentString property of the loaded statistics object, not a raw number.
        add(new Label("timeSpentString"));
    }

    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }
}

/*
 * Shows a paged table of per-project statistics, five rows per page, with five property columns.
 * The rows are fetched once, in the constructor, from the injected statistics manager.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.StatisticsManager;
import com.calvevo.webmill.ui.components.DefaultDataTable;
import com.calvevo.webmill.ui.components.PropertyColumn;
import com.calvevo.webmill.ui.models.TableProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class ProjectStatisticsPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(ProjectStatisticsPanel.class);

    private static final int PROJECTS_PER_PAGE = 5;
    @SpringBean
    private StatisticsManager statisticsManager;

    public ProjectStatisticsPanel(String id) {
        super(id);
        // The statistics list is requested once, when the panel is built, and handed to the
        // provider.
        add(new DefaultDataTable("table", getColumns(this),
                new TableProvider<>(statisticsManager.getProjectStatistics()), PROJECTS_PER_PAGE, null));

    }


    // Builds the five columns in display order; each header comes from its resource key with the
    // English default used when the key is missing.
    public IColumn[] getColumns(final Component panel) {
        IColumn[] columns = new IColumn[5];
        int i = 0;
        columns[i++] = new PropertyColumn(new ResourceModel("projectHeader", "Project (Region)"), "project");
        columns[i++] = new PropertyColumn(new ResourceModel("datasetsHeader", "Datasets"), "datasets");
        columns[i++] = new PropertyColumn(new ResourceModel("regionsHeader", "Regions"), "regions");
        columns[i++] = new PropertyColumn(new ResourceModel("tasksHeader", "Tasks"), "tasks");
        columns[i++] = new PropertyColumn(new ResourceModel("timeSpentHeader", "Time spent"), "timeSpentString");

        return columns;
    }


    // Replaces the manager; the constructor has already read the statistics from the one injected
    // at creation.
    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }
}

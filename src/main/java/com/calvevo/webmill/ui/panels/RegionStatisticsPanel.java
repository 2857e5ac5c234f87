/*
 * Shows the signed-in user's per-region statistics in a paged table of four property columns, five
 * rows per page. The statistics manager is called once, while the panel is built, with the
 * session's user id, and the result is handed to a table provider that pages it.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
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

public class RegionStatisticsPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(RegionStatisticsPanel.class);
    private static final int REGIONS_PER_PAGE = 5;

    @SpringBean
    private StatisticsManager statisticsManager;

    public RegionStatisticsPanel(String id) {
        super(id);
        // Needs a signed-in session, since the user id for the statistics comes from it.
        add(new DefaultDataTable("table", getColumns(this), new TableProvider<>(statisticsManager.getRegionStatistics(WebMillAuthenticatedWebSession.get().getUserId())),
                REGIONS_PER_PAGE, null));
    }


    public IColumn[] getColumns(Component panel) {
        IColumn[] columns = new IColumn[4];
        int i = 0;
        // Each column reads the named property from the row object and takes its header from the
        // resource key, with the English text as fallback; the order of assignment here is the
        // display order.
        columns[i++] = new PropertyColumn(new ResourceModel("regionHeader", "Region"), "region");
        columns[i++] = new PropertyColumn(new ResourceModel("tasksCompletedHeader", "Tasks completed"), "tasksCompleted");
        columns[i++] = new PropertyColumn(new ResourceModel("tasksAssociatedHeader", "Tasks associated"), "tasksAssociated");
        columns[i++] = new PropertyColumn(new ResourceModel("timeSpentHeader", "Time spent"), "timeSpentString");

        return columns;
    }

    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }
}

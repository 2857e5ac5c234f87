/*
 * Shows per-region performance statistics for the current session's user as a paged table. The
 * rows are fetched once in the constructor, using the user id held by the session. The columns are
 * five fixed properties followed by one column per header returned by the statistics manager. Each
 * of those extra columns reads the row's float array at its header's index. It shows a
 * non-breaking space when the array is null or too short.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.domain.StatusDescription;
import com.calvevo.webmill.managers.StatisticsManager;
import com.calvevo.webmill.ui.components.DefaultDataTable;
import com.calvevo.webmill.ui.components.PropertyColumn;
import com.calvevo.webmill.ui.models.PerformanceStatisticsModel;
import com.calvevo.webmill.ui.models.TableProvider;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class PerformanceStatisticsPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(PerformanceStatisticsPanel.class);

    // Page size: five region rows per page.
    private static final int REGIONS_PER_PAGE = 5;
    @SpringBean
    private StatisticsManager statisticsManager;

    public PerformanceStatisticsPanel(String id) {
        super(id);
        // The statistics list is requested once here, for the user id of the current session, and
        // handed to the provider.
        add(new DefaultDataTable("table", getColumns(this),
                new TableProvider<PerformanceStatisticsModel>(statisticsManager.getPerformanceStatistics(
                WebMillAuthenticatedWebSession.get().getUserId())), REGIONS_PER_PAGE, null));
    }

    // The fixed columns fill the first five slots and the headers fill the rest, so with three
    // headers the array has eight entries and the dynamic columns sit at slots 5 to 7.
    public IColumn[] getColumns(final Component panel) {

        List<StatusDescription> performanceHeaders = statisticsManager.getPerformanceHeaders();
        IColumn[] columns = new IColumn[5 + performanceHeaders.size()];
        int i = 0;
        columns[i++] = new PropertyColumn(new ResourceModel("regionHeader", "Region"), "region");
        columns[i++] = new PropertyColumn(new ResourceModel("intraraterHeader", "Intrarater"), "intrarater");
        columns[i++] = new PropertyColumn(new ResourceModel("interraterHeader", "Interrater"), "interrater");
        columns[i++] = new PropertyColumn(new ResourceModel("timeSpentHeader", "Time spent"), "timeSpentString");
        columns[i++] = new PropertyColumn(new ResourceModel("updatetimeHeader", "Update time"), "updatetime");

        for (int j = 0; j < performanceHeaders.size(); j++) {
            // Kept in final locals so the anonymous column can capture them; the column is stored
            // with the page.
            final StatusDescription statusDescription = performanceHeaders.get(j);
            // The header's own index, not its list position j, selects the statistic, so a header
            // with index 4 against an array of length 3 yields a blank cell.
            final int index = statusDescription.getIndex();
            columns[i++] = new AbstractColumn(new Model(statusDescription.getName())) {
                  private static final long serialVersionUID = 1L;

                  public void populateItem(Item cellItem, String componentId, IModel rowModel) {
                        float[] statistics = ((PerformanceStatisticsModel) rowModel.getObject()).getStatistics();
                        if (statistics != null && statistics.length > index) {
                              float value = statistics[index];
                              // The float is boxed into a Model and shown as a label.
                              cellItem.add(new LabelPanel(componentId, new Model(value)));
                        } else {
                              // A non-breaking space keeps the cell from rendering as empty when
                              // no value exists for this index.
                              cellItem.add(new LabelPanel(componentId, new Model("\u00a0")));
                        }
                  }
            };

        }

        return columns;
    }

    // Replaces the manager for later getColumns calls; the constructor has already fetched its
    // rows and headers from the one injected at creation.
    public void setStatisticsManager(StatisticsManager statisticsManager) {
        this.statisticsManager = statisticsManager;
    }
}

/*
 * Shows a paged table of analytics metrics, where each row has a metric name, a last-month value
 * and a last-year value. The constructor asks the injected manager for the rows once. If the
 * manager throws, the table container is hidden and a localized error ending in the cause's
 * message is queued for the feedback panel. The table is still built, over the empty list, so the
 * component tree stays the same in both cases. Columns come from getColumns, and each one reads a
 * named property from every row object.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.managers.GoogleAnalyticsManager;
import com.calvevo.webmill.managers.exceptions.GoogleAnalyticsManagerException;
import com.calvevo.webmill.ui.components.DefaultDataTable;
import com.calvevo.webmill.ui.components.PropertyColumn;
import com.calvevo.webmill.ui.models.GoogleAnalyticsModel;
import com.calvevo.webmill.ui.models.TableProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class GoogleAnalyticsPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(GoogleAnalyticsPanel.class);

    // Page size handed to the table: six metric rows per page.
    private static final int METRICS_PER_PAGE = 6;
    @SpringBean
    private GoogleAnalyticsManager googleAnalyticsManager;

    public GoogleAnalyticsPanel(String id) {
        super(id);
        // Starts as an empty list so the table below can still be built when the manager call
        // fails and data is never reassigned.
        List<GoogleAnalyticsModel> data = new ArrayList<GoogleAnalyticsModel>();
        WebMarkupContainer wmc = new WebMarkupContainer("wmc");
        try {
            data = googleAnalyticsManager.getData();
        } catch (GoogleAnalyticsManagerException e) {
            // Only the table container is hidden; the feedback panel added after it stays visible
            // to show the error.
            wmc.setVisible(false);
            error(getLocalizer().getString("googleError", this, "Google Analytics Service returns error response:")
                    + e.getCause().getLocalizedMessage());
        }
        wmc.add(new DefaultDataTable("table", getColumns(this),
                new TableProvider<GoogleAnalyticsModel>(data),
                METRICS_PER_PAGE, null));
        add(wmc);

        add(new FeedbackPanel("feedback"));
    }


    // Returns the three columns in display order; each header text comes from its resource key,
    // falling back to the given English default when the key is missing, and each column reads the
    // named row property, for example monthValue for the second column.
    public IColumn[] getColumns(final Component panel) {
        IColumn[] columns = new IColumn[3];
        int i = 0;
        columns[i++] = new PropertyColumn(new ResourceModel("metricsHeader", "Metric"), "metric");
        columns[i++] = new PropertyColumn(new ResourceModel("monthHeader", "Last Month"), "monthValue");
        columns[i++] = new PropertyColumn(new ResourceModel("yearHeader", "Last Year"), "yearValue");

        return columns;
    }


}

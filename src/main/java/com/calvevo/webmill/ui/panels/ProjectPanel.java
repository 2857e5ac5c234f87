/*
 * Lists projects in a paged table, five per page, with a title column and a button column. The
 * rows come from a detachable provider built over the injected project manager. Clicking a row's
 * button sends the user to the personal landing page, passing that project's id as the projectId
 * parameter.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.managers.ProjectManager;
import com.calvevo.webmill.ui.components.DefaultDataTable;
import com.calvevo.webmill.ui.components.PropertyColumn;
import com.calvevo.webmill.ui.models.DetachableTableProvider;
import com.calvevo.webmill.ui.pages.PersonalLandingPage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.extensions.markup.html.repeater.data.table.HeaderlessColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class ProjectPanel extends Panel {
    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(ProjectPanel.class);
    // Page size: five projects per page.
    private static final int PROJECTS_PER_PAGE = 5;
    @SpringBean
    private ProjectManager projectManager;

    public ProjectPanel(String id) {
        super(id);
        add(new DefaultDataTable("projecttable", getColumns(this), new DetachableTableProvider<Project>(projectManager), PROJECTS_PER_PAGE, null));
    }

      public IColumn[] getColumns(final Component panel) {
            IColumn[] columns = new IColumn[2];

            int i = 0;
            columns[i++] = new PropertyColumn(new ResourceModel("projectHeader", "Project"), "title", "title");
            // A column without header text; each cell holds a link panel whose label is the
            // localized "showRegions" string, with "Show regions" as the fallback.
            columns[i++] = new HeaderlessColumn() {
                  private static final long serialVersionUID = 1L;

                  @Override
                  public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                        cellItem.add(new LinkPanel(componentId, panel.getLocalizer().getString("showRegions", panel, "Show regions"), new LinkPanel.ILinkCallback() {
                              private static final long serialVersionUID = 1L;

                              public void onClick(Link l) {
                                    // The project is read from the row model when the link is
                                    // clicked, not when the cell is rendered.
                                    Project project = (Project) rowModel.getObject();
                                    log.debug(project.getId());
                                    // The string form of PageParameters is parsed into key and
                                    // value pairs, so a project id of 42 gives projectId=42 on the
                                    // landing page.
                                    l.setResponsePage(PersonalLandingPage.class, new PageParameters("projectId=" + project.getId()));
                              }
                        }).addCssClass("btn_blue"));

                  }

		// CSS class the data table puts on this column's cells.
		public String getCssClass()
		{
			return "show_btn";
		}

            };
            return columns;
    }

    // Replaces the manager; the provider built in the constructor already holds the one injected
    // at creation.
    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }
}

/*
 * Lists the regions of one project in a paged table, five rows per page, and gives each row a
 * logo, a title, a tutorial link and two buttons that open the task applet in a popup. Rows come
 * from a detachable provider over the region manager, and every cell reads its Region from the row
 * model when it renders or is clicked. One check per row, whether the current user is limited to
 * practice for that project and region, decides both the title suffix and whether the Begin button
 * is live.
 */
package com.calvevo.webmill.ui.panels;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.managers.RegionManager;
import com.calvevo.webmill.managers.TaskManager;
import com.calvevo.webmill.managers.UserQualificationManager;
import com.calvevo.webmill.ui.components.DefaultDataTable;
import com.calvevo.webmill.ui.models.DetachableTableProvider;
import com.calvevo.webmill.ui.pages.AppletPage;
import com.calvevo.webmill.ui.pages.PersonalLandingPage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.PageMap;
import org.apache.wicket.PageParameters;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.HeaderlessColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.resource.DynamicImageResource;
import org.apache.wicket.markup.html.link.BookmarkablePageLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.link.PopupSettings;
import org.apache.wicket.markup.html.pages.RedirectPage;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.spring.injection.annot.SpringBean;

public class RegionPanel extends Panel {
    private static final long serialVersionUID = 1L;
    private static final Log log = LogFactory.getLog(RegionPanel.class);
    /**
     * Page size passed to the table; a project with 12 regions shows as three pages of 5, 5 and 2
     * rows.
     */
    private static final int REGIONS_PER_PAGE = 5;

    @SpringBean
    private RegionManager regionManager;
    @SpringBean
    private TaskManager taskManager;
    @SpringBean
    private UserQualificationManager userQualificationManager;

    /**
     * Kept so the column cells, built later during rendering, can scope task counts, qualification
     * checks and applet parameters to this project.
     */
    private final Long projectId;

    public RegionPanel(String id, Long projectId) {
        // The managers are used only after super(id), by which point Wicket's Spring injection has
        // filled the @SpringBean fields.
        super(id);
        this.projectId = projectId;
        // getColumns runs here, so the column set is fixed when the panel is built, while the
        // provider pages this project's regions through the region manager.
        add(new DefaultDataTable("regiontable", getColumns(this),
                new DetachableTableProvider<>(regionManager, projectId),
                REGIONS_PER_PAGE, null));
        add(new BookmarkablePageLink("projectList", PersonalLandingPage.class));
    }


    public IColumn[] getColumns(Component panel) {
        // The array length must equal the number of columns assigned below; a sixth assignment
        // would throw ArrayIndexOutOfBoundsException.
        IColumn[] columns = new IColumn[5];
        int i = 0;
        columns[i++] = new HeaderlessColumn() {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                RegionCellPanel imagePanel = new RegionCellPanel(componentId, new DynamicImageResource() {
                    private static final long serialVersionUID = 1L;

                    protected byte[] getImageData() {

                        // The image bytes are produced when the browser requests the image, not
                        // when the cell is built, so the region is read from the row model at that
                        // time.
                        Region region = (Region) rowModel.getObject();
                        return region.getLogo();
                    }
                });
                cellItem.add(imagePanel);
            }

            public String getCssClass() {
                return "col_btn_logo";
            }
        };
        // The header text comes from the regionHeader key with "Region" as fallback, and "title"
        // is the sort property given to the column.
        columns[i++] = new AbstractColumn(new ResourceModel("regionHeader", "Region"), "title") {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                Region region = (Region) rowModel.getObject();
                StringBuffer sb = new StringBuffer(region.getTitle());
                Long userId = WebMillAuthenticatedWebSession.get().getUserId();
                // Only users limited to practice for this project and region see the suffix; for
                // title "North" and 3 remaining tasks, with the default text, the cell reads
                // "North (3 more practice datasets required)".
                if (userQualificationManager.canAccessTrialOnly(userId, projectId, region.getId())) {
                    Long tasksRemain = userQualificationManager.trialTasksRemain(userId, projectId, region.getId());
                    sb.append(" (");
                    sb.append(tasksRemain);
                    // The default text starts with a space, which keeps the number apart from the
                    // words.
                    sb.append(new ResourceModel("moreTasks", " more practice datasets required").getObject());
                    sb.append(")");
                }
                cellItem.add(new Label(componentId, sb.toString()));
            }
        };
        columns[i++] = new HeaderlessColumn() {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                // The label text is empty, so the button's look comes from the btn_reference class
                // alone.
                LinkPanel linkPanel = new LinkPanel(componentId, "", new LinkPanel.ILinkCallback() {
                    private static final long serialVersionUID = 1L;

                    public void onClick(Link link) {

                        // The region is taken from the row model at click time, and the response
                        // then redirects the browser to its tutorial URL.
                        Region region = (Region) rowModel.getObject();
                        log.debug(region.getTutorialURL());
                        link.setResponsePage(new RedirectPage(region.getTutorialURL()));
                    }
                });
                linkPanel.addCssClass("btn_reference");
                cellItem.add(linkPanel);

            }

            public String getCssClass() {
                return "col_btn_ref";
            }
        };
        columns[i++] = new HeaderlessColumn() {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                Region region = (Region) rowModel.getObject();
                // Practice is offered only when the task count for this project and region with
                // the flag true is above zero; otherwise a gray disabled button with the same
                // label fills the cell, so the column keeps its layout.
                if (taskManager.count(projectId, region.getId(), true) > 0) {
                    LinkPanel linkPanel = new LinkPanel(componentId, new ResourceModel("beginTrial", "Practice"),
                            new LinkPanel.ILinkCallback() {
                                private static final long serialVersionUID = 1L;

                                public void onClick(Link link) {
                                    // PageParameters parses comma-separated key=value pairs;
                                    // region 7 in project 3 gives "region=7,project=3,trial=true".
                                    setResponsePage(AppletPage.class,
                                            new PageParameters("region=" + ((Region) rowModel.getObject()).getId()
                                                    + ",project=" + projectId + ",trial=true"));
                                }
                            });
                    linkPanel.addCssClass("btn_blue");
                    // Opens the applet in a 940 by 670 window tied to the page map named popup;
                    // the Begin column uses the same settings.
                    linkPanel.setPopupSettings(new PopupSettings(PageMap.forName("popup")).setWidth(940).setHeight(670));
                    cellItem.add(linkPanel);
                } else {
                    DisabledLinkPanel disabledLinkPanel = new DisabledLinkPanel(componentId,
                            new ResourceModel("beginTrial", "Practice"));
                    disabledLinkPanel.addCssClass("btn_gray");
                    cellItem.add(disabledLinkPanel);
                }
            }

            public String getCssClass() {
                return "col_btn_trial";
            }
        };
        columns[i++] = new HeaderlessColumn() {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                Region region = (Region) rowModel.getObject();
                // The inverse of the title column's check: users limited to practice get a
                // disabled Begin button, and all others get a live one whose parameters carry
                // trial=false.
                if (!userQualificationManager.canAccessTrialOnly(WebMillAuthenticatedWebSession.get().getUserId(),
                    projectId, region.getId())) {
                    LinkPanel linkPanel = new LinkPanel(componentId, new ResourceModel("beginTask", "Begin"),
                            new LinkPanel.ILinkCallback() {
                                private static final long serialVersionUID = 1L;

                                public void onClick(Link link) {
                                    setResponsePage(AppletPage.class,
                                            new PageParameters("region=" + ((Region) rowModel.getObject()).getId()
                                                    + ",project=" + projectId + ",trial=false"));
                                }
                            });
                    linkPanel.addCssClass("btn_blue");
                    linkPanel.setPopupSettings(new PopupSettings(PageMap.forName("popup")).setWidth(940).setHeight(670));
                    cellItem.add(linkPanel);
                } else {
                    DisabledLinkPanel disabledLinkPanel = new DisabledLinkPanel(componentId,
                            new ResourceModel("beginTask", "Begin"));
                    disabledLinkPanel.addCssClass("btn_gray");
                    cellItem.add(disabledLinkPanel);
                }
            }


            public String getCssClass() {
                return "col_btn";
            }
        };


        return columns;
    }

    /**
     * These setters let the managers be supplied directly as well as by Spring injection.
     */
    public void setRegionManager(RegionManager regionManager) {
        this.regionManager = regionManager;
    }

    public void setTaskManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void setUserQualificationManager(UserQualificationManager userQualificationManager) {
        this.userQualificationManager = userQualificationManager;
    }
}

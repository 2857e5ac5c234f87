/*
 * Presents an administrator-only table of users, ten rows per page, with a filter on email and
 * links to mail, edit or remove each user, plus a link to the export service. An anonymous
 * filter-state locator holds a UserFilterModel that is shared by the filter form and the data
 * provider, so the email typed into the text filter lands in the object the provider was given.
 * Columns are built by a static helper that reaches the user manager and the page only through its
 * final parameters. Both injected managers can also be set through setters.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.WebMillAuthenticatedWebSession;
import com.calvevo.webmill.domain.User;
import com.calvevo.webmill.managers.SettingsManager;
import com.calvevo.webmill.managers.UserManager;
import com.calvevo.webmill.ui.components.DefaultDataTable;
import com.calvevo.webmill.ui.components.PropertyColumn;
import com.calvevo.webmill.ui.models.DetachableTableProvider;
import com.calvevo.webmill.ui.models.UserFilterModel;
import com.calvevo.webmill.ui.panels.CheckboxPanel;
import com.calvevo.webmill.ui.panels.DisabledLinkPanel;
import com.calvevo.webmill.ui.panels.LinkPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.Component;
import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.extensions.markup.html.repeater.data.table.AbstractColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.HeaderlessColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.IColumn;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.FilterForm;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.IFilterStateLocator;
import org.apache.wicket.extensions.markup.html.repeater.data.table.filter.TextFilter;
import org.apache.wicket.markup.html.form.SubmitLink;
import org.apache.wicket.markup.html.link.ExternalLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.model.ResourceModel;
import org.apache.wicket.protocol.http.PageExpiredException;
import org.apache.wicket.spring.injection.annot.SpringBean;

@AuthorizeInstantiation("ADMIN")
public class AdministrationPage extends DecoratedBasePage {
    private static final Log log = LogFactory.getLog(AdministrationPage.class);
    @SpringBean
    private UserManager userManager;
    @SpringBean
    private SettingsManager settingsManager;

    public AdministrationPage() {
        // FilterForm reads and writes the filter state through this locator, and the same
        // UserFilterModel instance is handed to the table provider below.
        IFilterStateLocator stateLocator = new IFilterStateLocator() {
            private static final long serialVersionUID = 1L;

            UserFilterModel user = new UserFilterModel();

            public Object getFilterState() {
                return user;
            }

            public void setFilterState(Object state) {
                user = (UserFilterModel) state;

            }
        };

        // The provider gets the locator's current filter object, the one the email text filter
        // writes into.
        DetachableTableProvider<User> tableProvider =
                new DetachableTableProvider<User>(userManager, stateLocator.getFilterState());

        FilterForm filterForm = new FilterForm("userform", stateLocator);
        // The table is given the filter form and shows 10 rows per page. Its column order is the
        // order in which getColumns fills its array.
        filterForm.add(new DefaultDataTable("usertable", getColumns(userManager, this), tableProvider, 10, filterForm));
        // The form's model wraps the locator's filter state, so this binds the text box to the
        // email property of the shared UserFilterModel.
        filterForm.add(new TextFilter("namefilter", new PropertyModel(filterForm.getModel(), "email"), filterForm));
        filterForm.add(new SubmitLink("gofilter"));

        add(filterForm);

        // The export URL is the configured REST path with "/export" appended, e.g. a REST path of
        // "/rest" gives "/rest/export".
        add(new ExternalLink("export", settingsManager.getRestPath() + "/export"));
    }

    private static IColumn[] getColumns(final UserManager userManager, final Component page) {
        // The array size must equal the number of columns assigned below, which is nine. Adding a
        // column without growing the array throws ArrayIndexOutOfBoundsException, and removing one
        // leaves a null entry at the end.
        IColumn[] columns = new IColumn[9];
        int i = 0;

        // The email column renders each address as a link to MailUserPage that passes the user's
        // id as indexed parameter "0".
        columns[i++] = new PropertyColumn(new ResourceModel("email", "dEmail"), "email", "email") {
            private static final long serialVersionUID = 1L;

            @Override
            public void populateItem(Item item, String componentId, final IModel model) {
                LinkPanel linkPanel = new LinkPanel(componentId, createLabelModel(model), new LinkPanel.ILinkCallback() {
                    private static final long serialVersionUID = 1L;

                    public void onClick(Link link) {
                        // MailUserPage reads parameter "0" back as the user id, so the key used
                        // here and the key read there must stay the same.
                        link.setResponsePage(MailUserPage.class,
                                new PageParameters("0=" + ((User) model.getObject()).getId())
                        );
                    }
                });
                item.add(linkPanel);
            }
        };

        // Each header uses a resource key with default text. ResourceModel falls back to the
        // default, such as "First Name", when the key is missing from the page's resources.
        columns[i++] = new PropertyColumn(new ResourceModel("firstName", "First Name"), "firstname", "firstname");
        columns[i++] = new PropertyColumn(new ResourceModel("lastName", "Last Name"), "lastname", "lastname");
        columns[i++] = new PropertyColumn(new ResourceModel("nickname", "Nickname"), "nickname", "nickname");
        
        // Shows the verified flag through a CheckboxPanel bound to the row's "verified" property.
        // The align_center CSS class centres the cell.
        columns[i++] = new AbstractColumn(new ResourceModel("verified", "Verified"), "verified") {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, IModel rowModel) {
                cellItem.add(new CheckboxPanel(componentId, new PropertyModel(rowModel, "verified")));
            }

            public String getCssClass() {
                return "align_center";
            }
        };

        columns[i++] = new PropertyColumn(new ResourceModel("tasksCompleted", "Tasks completed"), "tasksCompleted") {
            private static final long serialVersionUID = 1L;

            @Override
            public String getCssClass() {
                return "align_center";
            }
        };

        columns[i++] = new PropertyColumn(new ResourceModel("timespent", "Time spent"), "timespent") {
            private static final long serialVersionUID = 1L;

            public String getCssClass() {
                return "align_center";
            }
        };

        // The edit button links to EditUserPage with the row's id as the named parameter userId,
        // which EditUserPage reads with getLong.
        columns[i++] = new HeaderlessColumn() {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {
                LinkPanel linkPanel = new LinkPanel(componentId, new ResourceModel("edit", "edit"), new LinkPanel.ILinkCallback() {
                    private static final long serialVersionUID = 1L;

                    public void onClick(Link link) {
                        link.setResponsePage(EditUserPage.class,
                                new PageParameters("userId=" + ((User) rowModel.getObject()).getId()));
                    }
                });

                linkPanel.addCssClass("btn_blue");

                cellItem.add(linkPanel);
            }

            public String getCssClass() {
                return "col_btn_edit";
            }
        };

        // The remove button depends on the row. On the signed-in administrator's own row it is a
        // grey disabled link, so that account cannot be removed from this table. Every other row
        // gets an active link with a confirmation prompt.
        columns[i++] = new HeaderlessColumn() {
            private static final long serialVersionUID = 1L;

            public void populateItem(Item cellItem, String componentId, final IModel rowModel) {

                if (((User) rowModel.getObject()).getId().equals(
                        WebMillAuthenticatedWebSession.get().getUserId()
                )) {
                    DisabledLinkPanel disabledLinkPanel = new DisabledLinkPanel(componentId, new ResourceModel("remove", "remove"));

                    disabledLinkPanel.addCssClass("btn_gray");
                    cellItem.add(disabledLinkPanel);
                } else {
                    LinkPanel linkPanel = new LinkPanel(componentId, new ResourceModel("remove", "remove"), new LinkPanel.ILinkCallback() {
                        private static final long serialVersionUID = 1L;

                        public void onClick(Link link) {

                            // If the session is no longer signed in when the link is clicked, a
                            // PageExpiredException with a localized message is thrown and nothing
                            // is removed. Otherwise the row's User is passed to the manager for
                            // removal.
                            if (!WebMillAuthenticatedWebSession.get().isSignedIn())
                                throw new PageExpiredException(page.getLocalizer().getString("pageExpiredException", page, "Request cannot be processed"));

                            else userManager.remove((User) rowModel.getObject());
                        }
                    });

                    String confirmation = page.getLocalizer().getString(
                            "deleteConfirmation",
                            page,
                            rowModel,
                            "The user ${email} will be deleted. Are you sure?"
                    );

                    linkPanel.addConfirmation(confirmation);
                    linkPanel.addCssClass("btn_blue");

                    cellItem.add(linkPanel);
                }
            }

            public String getCssClass() {
                return "col_btn_remove";
            }
        };

        return columns;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public void setSettingsManager(SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
    }
}

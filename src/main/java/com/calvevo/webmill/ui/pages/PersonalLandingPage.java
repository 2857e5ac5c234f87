package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.ui.panels.ProjectPanel;
import com.calvevo.webmill.ui.panels.RegionPanel;

import org.apache.wicket.PageParameters;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;

/**
 * Home of a signed in user: the projects, or the regions of the chosen project.
 */
@AuthorizeInstantiation("USER")
public class PersonalLandingPage extends DecoratedBasePage {

    public PersonalLandingPage(PageParameters parameters) {
        if (parameters.containsKey("projectId")) {
            add(new RegionPanel("panel", parameters.getLong("projectId")));
        } else {
            add(new ProjectPanel("panel"));
        }
    }
}

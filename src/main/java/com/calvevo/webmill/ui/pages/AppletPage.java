/*
 * Builds a page for users that embeds a Java applet and a tutorial link for the region and project
 * given as request parameters. The region, project and trial parameters are passed through to the
 * applet together with the REST path, a URL for reporting problems and settings for the JVM. The
 * region is looked up to find its tutorial URL, which the tutorial link opens in a new window.
 */
package com.calvevo.webmill.ui.pages;

import com.calvevo.webmill.domain.Project;
import com.calvevo.webmill.domain.Region;
import com.calvevo.webmill.managers.ProjectManager;
import com.calvevo.webmill.managers.RegionManager;
import com.calvevo.webmill.managers.SettingsManager;
import com.calvevo.webmill.ui.components.DeployJava;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.wicket.PageParameters;
import org.apache.wicket.RequestCycle;
import org.apache.wicket.authorization.strategies.role.annotations.AuthorizeInstantiation;
import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.ExternalLink;
import org.apache.wicket.spring.injection.annot.SpringBean;

/**
 * Page with deploy Java applet on it.
 */
@AuthorizeInstantiation("USER")
public class AppletPage extends WebPage {
    private static final Log log = LogFactory.getLog(AppletPage.class);
    @SpringBean
    private SettingsManager settingsManager;
    @SpringBean
    private RegionManager regionManager;
    @SpringBean
    private ProjectManager projectManager;

    public AppletPage(PageParameters parameters) {
        Project project = projectManager.get(parameters.getLong("project"));

        // The report URL is the relative URL for ReportAProblemPage wrapped in slashes, so the
        // applet receives a path that starts with "/".
        String url = "/"
                + RequestCycle.get().urlFor(ReportAProblemPage.class, new PageParameters()).toString()
                + "/";
        DeployJava applet = new DeployJava("applet");
        applet.addParameter("region", parameters.getString("region"));
        applet.addParameter("project", parameters.getString("project"));
        applet.addParameter("trial", parameters.getBoolean("trial"));
        applet.addParameter("restPath", settingsManager.getRestPath());
        applet.addParameter("reportProblemUrl", url);
        // With these applet parameters, the Java plug-in runs the applet in its own JVM with a
        // maximum heap of 512 MB.
        applet.addParameter("separate_jvm", "true");
        applet.addParameter("java_arguments", "-Xmx512m");

        applet.setMinimalVersion("1.6");

        add(applet);

        Region region = regionManager.get(parameters.getLong("region"));

        String tutorialUrl = region.getTutorialURL();
        // The script opens the tutorial URL in a new window, focuses it and returns false, so the
        // link's "#" href is never followed.
        String tutorialScript = "newwindow=window.open('" + tutorialUrl + "','_blank');"
                + "newwindow.focus();return false;";

        add(new ExternalLink("tutorial", "#")
                .add(new SimpleAttributeModifier("onclick", tutorialScript)));
    }

    public void setSettingsManager(SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
    }

    public void setRegionManager(RegionManager regionManager) {
        this.regionManager = regionManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }
}

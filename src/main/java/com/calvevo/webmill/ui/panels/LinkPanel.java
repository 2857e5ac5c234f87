/*
 * A panel holding a text-labelled link inside an outer container, where a click hands the link to
 * a serializable callback that decides what happens, for example setting a response page. The
 * fluent methods each return the panel so calls can be chained. Onclick script and popup settings
 * go on the link itself, while CSS classes go on the outer container.
 */
package com.calvevo.webmill.ui.panels;

import java.io.Serializable;

import org.apache.wicket.Component;
import org.apache.wicket.behavior.AbstractBehavior;
import org.apache.wicket.behavior.SimpleAttributeModifier;
import org.apache.wicket.markup.ComponentTag;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.link.PopupSettings;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.string.Strings;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class LinkPanel extends Panel {
    private static final long serialVersionUID = 1L;

    // Outer container that receives the classes from addCssClass; the link inside it is not styled
    // by that method.
    private final WebMarkupContainer wmc = new WebMarkupContainer("wmc");

    private final Link link;

    // Serializable because the anonymous link keeps a reference to the callback, and the link is
    // stored with its page between requests.
    public interface ILinkCallback extends Serializable {

        void onClick(Link link);
    }

    public LinkPanel(String id, IModel model, final ILinkCallback action) {
        super(id);
        link = new Link("link") {
            private static final long serialVersionUID = 1L;

            public void onClick() {
                action.onClick(this);
            }
        };
        link.add(new Label("label", model));
        wmc.add(link);
        add(wmc);
    }

    // Convenience form that wraps a fixed label string in a Model.
    public LinkPanel(String id, String label, final ILinkCallback action) {
        this(id, new Model(label), action);
    }

    // Builds the script return confirm('text'); so a negative answer in the browser dialog cancels
    // the click; the text is placed between single quotes exactly as given.
    public Component addConfirmation(String confirmation) {
        return addOnClick("return confirm('".concat(confirmation).concat("');"));
    }

    public Component addOnClick(final String body) {
        // Sets the link's onclick attribute to the given script body at render time.
        link.add(new SimpleAttributeModifier("onclick", body));
        return this;
    }

    public Component setPopupSettings(PopupSettings popupSettings) {
        link.setPopupSettings(popupSettings);
        return this;
    }

    // Each call adds another behavior to the container; at render it appends cssClass to any class
    // already on the tag, separated by a space, so "box" plus "btn_blue" becomes "box btn_blue",
    // and a null or empty cssClass leaves the tag as it was.
    public Component addCssClass(final String cssClass) {
        wmc.add(new AbstractBehavior() {
            private static final long serialVersionUID = 1L;

            @Override
            public void onComponentTag(Component component, ComponentTag tag) {
                if (!Strings.isEmpty(cssClass)) {
                    CharSequence oldClassName = tag.getString("class");
                    if (Strings.isEmpty(oldClassName)) {
                        tag.put("class", cssClass);
                    } else {
                        tag.put("class", oldClassName + " " + cssClass);
                    }
                }
            }
        });
        return this;
    }
}

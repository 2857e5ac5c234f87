/*
 * Puts one image, served from the given resource, under the child id "image", so an image can fill
 * a slot that expects a panel.
 */
package com.calvevo.webmill.ui.panels;

import org.apache.wicket.Resource;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.panel.Panel;

@SuppressWarnings({"serial", "unchecked", "rawtypes"})
public class RegionCellPanel extends Panel {
    private static final long serialVersionUID = 1L;

    public RegionCellPanel(String id, Resource imageResource) {
        super(id);
        add(new Image("image", imageResource));


    }
}

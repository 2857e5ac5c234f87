/*
 * Wraps form components and shows the first feedback message that any of them reported, setting
 * the CSS class "notvalid" on the border while a message is present. The message label and the
 * class value are both refreshed on every render from the session's feedback messages.
 */
package com.calvevo.webmill.ui.components;

import java.util.List;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.Session;
import org.apache.wicket.feedback.ContainerFeedbackMessageFilter;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.feedback.IFeedback;
import org.apache.wicket.feedback.IFeedbackMessageFilter;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.border.Border;
import org.apache.wicket.model.Model;

public class FormComponentFeedbackBorder extends Border implements IFeedback {

	private static final long serialVersionUID = 1L;
	private final Label message;
	/**
	 * This single model is shared with the AttributeModifier, so changing it in onBeforeRender
	 * changes the rendered class attribute.
	 */
	private final Model cssClass = new Model();

	public FormComponentFeedbackBorder(String id) {
		super(id);
		add(message = new Label("message", new Model()));
		// one modifier for every render, its class set by onBeforeRender
		add(new AttributeModifier("class", true, cssClass));
	}

	@Override
	protected void onBeforeRender() {
		super.onBeforeRender();
		// The default filter keeps only messages reported by components inside this border.
		List<FeedbackMessage> messages = Session.get().getFeedbackMessages()
				.messages(getMessagesFilter());
		if (messages.size() != 0) {
			cssClass.setObject("notvalid");
			FeedbackMessage feedbackMessage = messages.get(0);
			// Marks the message as rendered so it is not treated as still pending. Later messages
			// are neither displayed nor marked.
			feedbackMessage.markRendered();
			message.setDefaultModelObject(feedbackMessage.getMessage());
		} else {
			// This value makes the modifier drop the class attribute altogether, so no empty class
			// is left behind.
			cssClass.setObject(AttributeModifier.VALUELESS_ATTRIBUTE_REMOVE);
			message.setDefaultModelObject(null);
		}
	}

	/**
	 * Override this to choose which messages the border shows.
	 */
	protected IFeedbackMessageFilter getMessagesFilter() {
		return new ContainerFeedbackMessageFilter(this);
	}

}

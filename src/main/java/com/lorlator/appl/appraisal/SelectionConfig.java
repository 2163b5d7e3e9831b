package com.lorlator.appl.appraisal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.ecs.Element;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;

/** Builds the choice of a level of the appraisal chain of a template. */
public class SelectionConfig {
	private final Params params;

	public SelectionConfig(Params params) {
		this.params = params;
	}

	/** A labelled choice. */
	public static final class Choice {
		private final Div container;

		Choice(Div container) {
			this.container = container;
		}

		public Element getContainer() {
			return container;
		}
	}

	/** A choice of the levels (by label), named and labelled by the key, the selected level chosen. */
	public Choice buildSelect(ResourceBundle bundle, String labelKey, String name, Employee selected, boolean disabled) {
		Select select = new Select(name);
		select.setID(name);
		select.setDisabled(disabled);
		// A leading empty option lets the choice stand with no level selected; it is also what
		// shows when no employee matches the selected one.
		select.addElement(new Option("").addElement(""));
		for (Employee employee : params.getEmployees()) {
			// The id is the submitted value and the label falls back to the id when it is null;
			// selection is by equals.
			select.addElement(new Option(employee.getId()).setSelected(employee.equals(selected))
					.addElement(employee.getLabel() == null ? employee.getId() : employee.getLabel()));
		}
		String label;
		// A key missing from the bundle is shown as the key itself rather than failing the page.
		try {
			label = bundle.getString(labelKey);
		} catch (MissingResourceException e) {
			label = labelKey;
		}
		Div container = new Div();
		container.addElement(new Label(name).addElement(label));
		container.addElement(select);
		return new Choice(container);
	}
}

package com.Account.control;

import java.util.ArrayList;

/**
 * The print settings of one control, kept in the order they are registered. Slot 0 is the
 * "Position" setting and the caption is the "Caption" setting, so values read from a print file
 * or edited in prt_prop by slot change them too. Names are matched without regard to case.
 */
public class prnt_prop_struct {
	private ArrayList<propertyDetails> properties = new ArrayList<propertyDetails>();

	public void add(propertyDetails property) {
		properties.add(property);
	}

	// "" when no setting of that name is registered
	public String getPropertyVal(String name) {
		// The first match wins when two settings share a name.
		for (propertyDetails p : properties) {
			if (p.name.equalsIgnoreCase(name))
				return p.value;
		}
		return "";
	}

	/**
	 * Every setting with a matching name is changed, not only the first. An unknown name changes
	 * nothing.
	 */
	public void SetVal(String name, String value) {
		for (propertyDetails p : properties) {
			if (p.name.equalsIgnoreCase(name))
				p.value = value;
		}
	}

	// slot counts from 0 in registration order
	public void SetValforId(int slot, String value) {
		// Throws IndexOutOfBoundsException unless 0 <= slot < number registered.
		properties.get(slot).value = value;
	}

	// the settings in slot order
	public ArrayList<propertyDetails> getProperties() {
		// The live list, so changes made through it change this struct.
		return properties;
	}

	public void setCaption(String caption) {
		SetVal("Caption", caption);
	}

	public String getCaption() {
		return getPropertyVal("Caption");
	}

	public void setPosition(int position) {
		SetVal("Position", String.valueOf(position));
	}

	public int getPosition() {
		// Throws NumberFormatException when Position is missing ("") or not a whole number.
		return Integer.parseInt(getPropertyVal("Position"));
	}
}

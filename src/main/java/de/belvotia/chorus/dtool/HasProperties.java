package de.belvotia.chorus.dtool;

import java.util.LinkedHashMap;

/** Superclass of <code>Node</code> and <code>Drawing</code>, holding string
    properties by name.
  * @see Node
  * @see Drawing
  */
public class HasProperties {
    /** Values of the properties that are set, in the order their names were first set. */
    private LinkedHashMap<String,String> properties = new LinkedHashMap<String,String> ();

    /** Sets the named property to the given value. */
    public void setProperty(String name, String value) {
	properties.put(name, value);
    }

    /** Returns the value of the named property, or <code>null</code> if it is not set. */
    public String getProperty(String name) {
	return properties.get(name);
    }

    /** Tests whether the named property is set. */
    public boolean propertyIsSet(String name) {
	return properties.containsKey(name);
    }

    /** Removes the named property. */
    public void unsetProperty(String name) {
	properties.remove(name);
    }

    /** Returns the names of all set properties, in the order they were set. */
    public Iterable<String> getProperties() {
	return properties.keySet();
    }
}

package mivivik.qa.common.objectRepository;

/**
 * One line of an object repository csv file: key, locator type, identifier.
 */
public class UIObject {

	/**
	 * The locator types a csv line may name; each maps to the By of the same name.
	 */
	public enum Type {
		className, cssSelector, id, name, partialLinkText, tagName, xpath, linkText
	}

	private String key;
	private Type type;
	private String identifier;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
}

package cn.velnorex.mobile.owner.model;

import java.io.Serializable;
import java.util.List;

/**
 * A plain id/name/value entry. It serves as a car's device (its categoryId) and model (its id), as
 * a named group of behaviour values, and as a service or package line of a member card.
 */
public class ModelVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String value;
	private String categoryId;
	private List<ModelVO> values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public List<ModelVO> getValues() {
		return values;
	}
}

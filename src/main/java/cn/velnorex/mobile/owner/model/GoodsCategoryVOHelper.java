package cn.velnorex.mobile.owner.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the flat category list of categoryList into top-level categories and the children of
 * one category, keeping the server's order.
 */
public class GoodsCategoryVOHelper {

	/** The top-level categories: those without a parent id (blank or "0"). */
	public static List<GoodsCategoryVO> getAllGoodsList(List<GoodsCategoryVO> all) {
		List<GoodsCategoryVO> parents = new ArrayList<GoodsCategoryVO>();
		for (GoodsCategoryVO vo : all) {
			String pid = vo.getParentId();
			if (pid == null || pid.trim().length() == 0 || "0".equals(pid.trim())) {
				parents.add(vo);
			}
		}
		return parents;
	}

	/** The categories whose parent id is the id of the given category. */
	public static List<GoodsCategoryVO> getGoodsList(GoodsCategoryVO parent, List<GoodsCategoryVO> all) {
		List<GoodsCategoryVO> children = new ArrayList<GoodsCategoryVO>();
		if (parent.getId() == null) {
			return children;
		}
		for (GoodsCategoryVO vo : all) {
			if (parent.getId().equals(vo.getParentId())) {
				children.add(vo);
			}
		}
		return children;
	}
}

package com.lorvivio.mynice;

/**
 * Implemented by activities whose content can be filtered on demand.
 */
public interface IFilterActivity {
	
	/**
	 * Filter the activity
	 */
	public void filter();
}

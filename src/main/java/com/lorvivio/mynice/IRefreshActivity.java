package com.lorvivio.mynice;

/**
 * Implemented by activities whose content can be reloaded on demand.
 */
public interface IRefreshActivity {
	
	/**
	 * Refresh the activity linked to this interface
	 */
	public void reload();
}

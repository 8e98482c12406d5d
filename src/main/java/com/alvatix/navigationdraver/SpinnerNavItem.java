/*
 * Pairs a display title with a user id and branch id, all set by the constructor and each
 * replaceable later.
 */
package com.alvatix.navigationdraver;

public class SpinnerNavItem {
	private String title;
	private String USER_ID;
	private String BRANCH_ID;
	
	public SpinnerNavItem(String title, String USER_ID, String BRANCH_ID){
		this.title = title;
		this.USER_ID = USER_ID;
		this.BRANCH_ID = BRANCH_ID;
	}
	
	public String getUSER_ID() {
		return USER_ID;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment reaches the field.
	 */
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getBRANCH_ID() {
		return BRANCH_ID;
	}

	public void setBRANCH_ID(String bRANCH_ID) {
		BRANCH_ID = bRANCH_ID;
	}

	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return this.title;
	}
}

/*
 * Holds the role and server ids as a plain mutable pair of strings, with no validation.
 */
package generalClass;

public class GameInfo {
	
	private String roleId;
	private String serverId;
	
	public void setRoleId(String roleId) {
		this.roleId = roleId;	
	}
	
	public String getRoleId() {
		return this.roleId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;	
	}
	
	public String getServerId() {
		return this.serverId;
	}

}

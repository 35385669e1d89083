package LinkedList;

import java.util.ArrayList;

import nordaTia.SkuDetails;

/**
 * What the game asks Google Play for: the product ids (the first one is bought), the request type
 * ("getLocalPrice" or "purchase"), the game points it gives, the trade number, and the details that
 * Play returns for it.
 */
public class GoogleProduct {

	/**
	 * Ids keep the order they were added in, so the id to buy must be added before any others.
	 */
	private ArrayList<String> arrayListId = new ArrayList<String>();
	private String type;
	private int gamepoint;
	private String transactionNumber;
	private SkuDetails skuDetails;

	public void addId(String id) {
		arrayListId.add(id);
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change this product.
	 */
	public ArrayList<String> getArrayListId() {
		return arrayListId;
	}

	/**
	 * With no ids added, even index 0 throws IndexOutOfBoundsException.
	 */
	public String getId(int index) {
		return arrayListId.get(index);
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setGamepoint(int gamepoint) {
		this.gamepoint = gamepoint;
	}

	public int getGamepoint() {
		return gamepoint;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setSkuDetails(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public SkuDetails getSkuDetails() {
		return skuDetails;
	}
}

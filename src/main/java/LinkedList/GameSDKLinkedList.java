package LinkedList;

import android.widget.Button;

/**
 * A button registered with GameSDK, found again by its view id.
 */
public class GameSDKLinkedList {

	private Button button;

	public void setButton(Button button) {
		this.button = button;
	}

	public Button getButton() {
		return button;
	}

	/**
	 * Throws NullPointerException if setButton has not been called yet.
	 */
	public int getButtonId() {
		return button.getId();
	}
}

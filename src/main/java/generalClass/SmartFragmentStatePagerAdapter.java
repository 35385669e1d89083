package generalClass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps the fragments it has instantiated, by position, until it
 * destroys them, so that GameSDK.getFragment(int) can reach the page at a position.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Static, so all instances of this adapter share one map, keyed only by position.
	 */
	private static SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

	public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		registeredFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the superclass destroys the fragment, so getRegisteredFragment returns
		// null for any position not currently instantiated.
		registeredFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public static Fragment getRegisteredFragment(int position) {
		return registeredFragments.get(position);
	}
}

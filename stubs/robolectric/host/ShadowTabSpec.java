// Robolectric has no TabActivity host: this pass-through shadow lets the real class run.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}

/* Stand-in for the Fyber Marketplace SDK (not the real SDK): a full-screen video's content. */
package com.fyber.inneractive.sdk.external;

import com.fyber.inneractive.sdk.flow.x_2;

public class InneractiveFullscreenVideoContentController extends x_2 {
}

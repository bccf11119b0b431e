// Stand-in for React Native's ReactRootView: the host's view that React content is rendered into
package com.facebook.react

import android.content.Context
import android.widget.FrameLayout
import com.facebook.react.uimanager.RootView

class ReactRootView(context: Context) : FrameLayout(context), RootView

// Stand-in for React Native's RootView: the interface that marks the view hosting React content
package com.facebook.react.uimanager

interface RootView

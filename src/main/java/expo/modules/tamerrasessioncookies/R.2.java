package expo.modules.tamerrasessioncookies;

public final class R {
  private R() {}
}

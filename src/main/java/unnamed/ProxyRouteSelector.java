package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selection of proxies to attempt to connect to and IP addresses to attempt to connect to
 * for each proxy.
 */
public final class ProxyRouteSelector {
  public final Address address;
  public final RouteDatabase routeDatabase;
  public final Call call;

  public List<Proxy> proxies = Collections.emptyList();
  public List<InetSocketAddress> inetSocketAddresses = Collections.emptyList();
  public int nextProxyIndex;

  public ProxyRouteSelector(Address address, RouteDatabase routeDatabase, RouteOptions routeOptions, Call call) {
    this.address = address;
    this.routeDatabase = routeDatabase;
    this.call = call;

    HttpUrl url = address.url;

    Proxy proxy = address.proxy;
    // A proxy set on the address takes priority, and the proxy selector is not consulted.
    if (proxy != null) {
      // proxy was set by the address.
      proxies = Collections.singletonList(proxy);
    } else {
      // Otherwise the proxy is selected by the client proxy selector.
      List<Proxy> proxiesOrNull = address.proxySelector.select(url.uri());
      // A null or empty result falls back to NO_PROXY, so the list always has at least one entry.
      if (proxiesOrNull != null && !proxiesOrNull.isEmpty()) {
        proxies = CollectionUtils.toImmutableList(proxiesOrNull);
      } else {
        // Proxy selection returned null or an empty list. Fall back to a direct connection.
        proxies = CollectionUtils.immutableListOf(Proxy.NO_PROXY);
      }
    }
    nextProxyIndex = 0;
  }

  /**
   * Routes held here keep hasNext true after every proxy has been used.
   */
  public final List<Route> failedRoutes = new ArrayList<>();

  /** Returns true if there's another set of routes/addresses to attempt. */
  public boolean hasNext() {
    return hasNextProxy() || !failedRoutes.isEmpty();
  }

  public void connectFailed(Route failedRoute, IOException failure) {
    // DIRECT routes have no proxy address to report, so the selector is told only about proxy
    // failures.
    if (failedRoute.proxy.type() != Proxy.Type.DIRECT) {
      ProxySelector proxySelector = address.proxySelector;
      if (proxySelector != null) {
        // Tell the proxy selector about the failed connection.
        proxySelector.connectFailed(address.url.uri(), failedRoute.proxy.address(), failure);
      }
    }

    // The route database is shared, so writes to it happen under its lock.
    synchronized (routeDatabase) {
      routeDatabase.failedRoutes.add(failedRoute);
    }
  }

  public final boolean hasNextProxy() {
    return nextProxyIndex < proxies.size();
  }

  /** A group of selected routes. */
  public static final class RouteIterator {
    public final List<Route> routes;
    public int nextIndex = 0;

    public RouteIterator(List<Route> routes) {
      this.routes = routes;
    }

    public boolean hasNext() {
      return nextIndex < routes.size();
    }

  }
}

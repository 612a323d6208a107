/*
 * Finds plugins once, next to the code location of the Application class, and keeps the payment
 * gateway ones in a shared singleton. getPaymentGateway picks the gateway whose id matches a store
 * property and otherwise falls back to a new AuthorizeNetGatewayPlugin.
 */
package com.pelbeno.siiopa.common.classes;

import com.telvelix.PosLog;
import com.telvelix.extension.AuthorizeNetGatewayPlugin;
import com.telvelix.extension.FloreantPlugin;
import com.telvelix.extension.PaymentGatewayPlugin;
import com.telvelix.main.Application;
import com.telvelix.model.Store;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.xeoh.plugins.base.Plugin;
import net.xeoh.plugins.base.PluginManager;
import net.xeoh.plugins.base.impl.PluginManagerFactory;
import net.xeoh.plugins.base.util.PluginManagerUtil;

import org.apache.commons.lang.StringUtils;

public class SiiopaExtensionManager {

  /**
   * Holds only PaymentGatewayPlugin instances, despite its element type. It is set once by
   * loadPlugins and read by getPlugins and initPlugins.
   */
  private java.util.List<FloreantPlugin> paymentGatewayPlugins;

  private static SiiopaExtensionManager instance;

  private synchronized void loadPlugins() {
    java.net.URI pluginDir = null;
    PluginManager pluginManager = PluginManagerFactory.createPluginManager();

    try {
      // If the code location cannot be turned into a URI, the list is set to empty so later reads
      // find no plugins instead of null.
      pluginDir = Application.class.getProtectionDomain().getCodeSource().getLocation().toURI();
    } catch (URISyntaxException e) {
      PosLog.info(getClass(), e.getMessage());
      this.paymentGatewayPlugins = java.util.Collections.emptyList();
      return;
    }

    pluginManager.addPluginsFrom(pluginDir);

   PluginManagerUtil pmu = new PluginManagerUtil(pluginManager);
    java.util.Collection<Plugin> pluginCollection = pmu.getPlugins();
    java.util.List<Plugin> plugins = (java.util.List<Plugin>) pluginCollection;

    // Sorting by class name, ignoring case, gives the plugins a fixed order, so the first id match
    // in getPaymentGateway does not depend on discovery order.
    Collections.sort(plugins, new Comparator<Plugin>() {
      @Override
      public int compare(Plugin o1, Plugin o2) {
        return o1.getClass().getName().compareToIgnoreCase(o2.getClass().getName());
      }
    });

    java.util.List<PaymentGatewayPlugin> paymentGatewayPlugins = new java.util.ArrayList<PaymentGatewayPlugin>();

    for (Plugin plugin : plugins) {
      if (plugin instanceof PaymentGatewayPlugin) {
        paymentGatewayPlugins.add((PaymentGatewayPlugin) plugin);
      }
    }

    // The list is made unmodifiable because initPlugins hands it to callers directly.
    this.paymentGatewayPlugins = java.util.Collections.unmodifiableList(paymentGatewayPlugins);
  }

  /**
   * A null store, a blank gateway property or no plugin with a matching id all yield a new
   * AuthorizeNetGatewayPlugin.
   */
  public static PaymentGatewayPlugin getPaymentGateway(Store store) {
    if (store == null) {
      return new AuthorizeNetGatewayPlugin();
    }

    String pgId = store.getProperty("online_order.payment.card.gateway");
    if (StringUtils.isBlank(pgId)) {
      return new AuthorizeNetGatewayPlugin();
    }

    List<FloreantPlugin> pgateways = SiiopaExtensionManager.getPlugins(PaymentGatewayPlugin.class);

    for (FloreantPlugin pg : pgateways) {
      if (pgId != null && pgId.equals(pg.getId())) {
        return (PaymentGatewayPlugin) pg;
      }
    }

    return new AuthorizeNetGatewayPlugin();
  }

  /**
   * Filters the loaded gateways by type. Passing PaymentGatewayPlugin.class returns all of them in
   * sorted order in a new list.
   */
  public static java.util.List<FloreantPlugin> getPlugins(Class pluginType) {
    java.util.List l = new java.util.ArrayList<PaymentGatewayPlugin>();

    for (FloreantPlugin plugin : SiiopaExtensionManager.getInstance().paymentGatewayPlugins) {

      if (pluginType.isAssignableFrom(plugin.getClass())) {
        l.add(plugin);
      }
    }
    return l;
  }

  /**
   * The first call triggers the plugin scan. The shared unmodifiable list is returned.
   */
  public static java.util.List<FloreantPlugin> initPlugins() {
    return SiiopaExtensionManager.getInstance().paymentGatewayPlugins;
  }

  /**
   * Synchronized so that the scan runs only once, even when several threads make the first call at
   * the same time.
   */
  private static synchronized SiiopaExtensionManager getInstance() {
    if (instance == null) {
      instance = new SiiopaExtensionManager();
      instance.loadPlugins();
    }

    return instance;
  }
}

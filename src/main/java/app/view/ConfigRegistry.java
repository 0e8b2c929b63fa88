package app.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is a registry to store multiple sets of configuration strategies
 * under names.
 * <p/>
 * The configuration strategies are passed as Maps. The keys are the respective
 * strategy classes and the values are instances of the classes.
 * <p/>
 * Any map that is registered must contain the following strategy classes:
 * <ul>
 * <li>PathCalculator ({@link dH})</li>
 * <li>BendHandler ({@link dP})</li>
 * </ul>
 * Otherwise, this registry will throw an IllegalArgumentException.
 */
public final class ConfigRegistry {

    /**
     * The default configuration is not stored in configs, so it is neither listed by
     * getConfigNames nor accepted by apply.
     */
    private final StrategyConfig defaultConfig = new StrategyConfig("DEFAULT");
    Map configs;
    Set configNames;


    ConfigRegistry() {
        defaultConfig.bendHandler = new DefaultBendHandler();
        defaultConfig.pathCalculator = new DefaultPathCalculator();

        configs = new HashMap();

        // This is a live read-only view of the map's keys. Later calls to register and unregister
        // show through it, but callers cannot modify it.
        configNames = Collections.unmodifiableSet(configs.keySet());
    }

    /**
     * Returns a new Map that maps the default strategies to appropriate classes.
     */
    public Map getDefaultMap() {
        // Each call builds fresh instances of the two required strategies, so the result can be
        // passed straight to register.
        Map result = new HashMap();
        result.put(dP.class, new DefaultBendHandler());
        result.put(dH.class, new DefaultPathCalculator());

        return result;
    }

    /**
     * Register a configuration strategy Map under a name. Configurations are
     * overwritten without warning.
     * <p/>
     * The map must contain the following strategy classes:
     * <ul>
     * <li>PathCalculator</li>
     * <li>BendHandler</li>
     * </ul>
     * Otherwise, this registry will throw an IllegalArgumentException.
     */
    public void register(String name, Map config) {
        // Each strategy missing from the map is stored as null. A value of the wrong type fails
        // the cast with ClassCastException.
        StrategyConfig c = new StrategyConfig(name);
        c.yBStrategy = (yB) config.get(yB.class);
        c.azStrategy = (Az) config.get(Az.class);
        c.qStrategy = (Q) config.get(Q.class);
        c.ocStrategy = (Oc) config.get(Oc.class);
        c.gAStrategy = (gA) config.get(gA.class);
        c.pathCalculator = (dH) config.get(dH.class);
        c.ewStrategy = (Ew) config.get(Ew.class);
        c.jgStrategy = (JG) config.get(JG.class);
        c.vuStrategy = (vU) config.get(vU.class);
        c.oaStrategy = (OA) config.get(OA.class);
        c.bendHandler = (dP) config.get(dP.class);
        c.anStrategy = (An) config.get(An.class);
        c.dfStrategy = (dF) config.get(dF.class);
        c.o8Strategy = (O8) config.get(O8.class);
        c.acStrategy = (Ac) config.get(Ac.class);
        c.huStrategy = (HU) config.get(HU.class);

        // These checks run after the new config is built but before it is stored. On failure, any
        // existing config under the name is kept.
        if (c.pathCalculator == null)
            throw new IllegalArgumentException("Need PathCalculator instance!");
        if (c.bendHandler == null)
            throw new IllegalArgumentException("Need BendHandler instance!");
        // An existing entry with the same name is replaced.
        configs.put(name, c);
    }

    /**
     * Returns the strategy of the given type installed under a configuration name,
     * or <b>null</b>, if no such configuration is currently registered or the
     * type is not a strategy class.
     */
    public Object getConfig(String name, Class type) {
        StrategyConfig c = (StrategyConfig) configs.get(name);
        if (c == null)
            return null;

        // Types are compared by identity, so a subclass of a strategy class returns null.
        if (type == yB.class)
            return c.yBStrategy;
        if (type == Az.class)
            return c.azStrategy;
        if (type == Q.class)
            return c.qStrategy;
        if (type == Oc.class)
            return c.ocStrategy;
        if (type == gA.class)
            return c.gAStrategy;
        if (type == dH.class)
            return c.pathCalculator;
        if (type == Ew.class)
            return c.ewStrategy;
        if (type == JG.class)
            return c.jgStrategy;
        if (type == vU.class)
            return c.vuStrategy;
        if (type == OA.class)
            return c.oaStrategy;
        if (type == dP.class)
            return c.bendHandler;
        if (type == An.class)
            return c.anStrategy;
        if (type == dF.class)
            return c.dfStrategy;
        if (type == O8.class)
            return c.o8Strategy;
        if (type == Ac.class)
            return c.acStrategy;
        if (type == HU.class)
            return c.huStrategy;

        return null;
    }

    /**
     * Returns the fallback configuration.
     */
    StrategyConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Applies a registered set of strategies to a view.
     *
     * @throws IllegalArgumentException if no configuration is registered under the name
     */
    public void apply(GraphView g, String configName) {
        StrategyConfig m = (StrategyConfig) configs.get(configName);
        if (m == null)
            throw new IllegalArgumentException();

        // Reapplying the same registered object does nothing. Registering the name again creates a
        // new object, which is then applied.
        if (GraphView.getStrategyConfig(g) == m)
            return;

        GraphView.setStrategyConfig(g, m);

        // The strategy is installed only after the view already holds the new config.
        if (GraphView.getStrategyConfig(g).o8Strategy != null)
            GraphView.getStrategyConfig(g).o8Strategy.install(g);

        g.refresh();
    }

    /**
     * Returns a Set containing the names of all configurations currently registered.
     */
    public Set getConfigNames() {
        return configNames;
    }

    /**
     * Removes a strategy set from the registry.
     */
    public void unregister(String name) {
        // Unknown names are ignored.
        configs.remove(name);
    }

}

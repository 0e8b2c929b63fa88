package app.view;

import O.v.d.j;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Helper class that manages and installs configurations for the
 * views. <br>
 * 
 * @see O.v.RealizerConfiguration
 */
public final class RealizerConfigurations {
    // Initialize the default configuration
    private final RealizerConfiguration defaultConfiguration = new RealizerConfiguration("DEFAULT");

    // Initialize the mapping by name
    Map configurations = new HashMap();

    // store a kind of nicer Enumeration of names
    Set configurationNames = Collections.unmodifiableSet( configurations.keySet());
    
    // The one instance, which callers reach through getInstance().
    private static final RealizerConfigurations instance = new RealizerConfigurations();

    /* This object can not be instantiated by the user.
     */
    private RealizerConfigurations(){
    }

    /**
     * Returns the one instance, which holds the configurations.
     */
    public static RealizerConfigurations getInstance() {
        return instance;
    }
    
    /**
     * Creates a Map that can be used to create a configuration.
     * 
     * @return a Map
     */
    public Map createMap() {
        // Each call returns a new, empty map. Key it by the part's Class object and store the part
        // as the value, because createConfiguration looks every part up by its class.
        return new HashMap();
    }

    /**
     * Adds a configuration for later use.
     * 
     * @param name the name of the configuration
     * 
     * @param map the Map created by <code>createMap()</code> ; this Map can be changed freely (after adding)
     */
    public void addConfiguration(String name, Map map) {
        // prepare a RealizerConfiguration
        RealizerConfiguration rc = createConfiguration(name, map);
        
        // finally add this configuration
        configurations.put(name, rc);
    }
    
    /**
     * This method returns a single part of a configuration (identified by its
     * configuration name).
     * 
     * @param name the name of the configuration to look at
     * @param type the Class specifying the needed part (e.g. Hk.class)
     * @return the Object implementing this type or null
     */
    public Object getConfigurationPart(String name, Class type) {
        // look at this configuration
        RealizerConfiguration rc = (RealizerConfiguration) configurations.get(name);

        // An unknown name gives null here, while getConfiguration throws IllegalArgumentException
        // for the same case.
        if (rc == null) {
            // maybe this is a wrong configuration name...
            return null;
        }

        // the part classes are loaded once and cached in GenericNodeRealizer
        Class painterClass = GenericNodeRealizer.painterClass!=null? GenericNodeRealizer.painterClass:(GenericNodeRealizer.painterClass=GenericNodeRealizer.loadClass("O.v.Hk"));
        
        // The match uses ==, so only the exact cached Class object matches. A subclass or an equal
        // class from another loader falls through and ends with null.
        if (type == painterClass) {
            // just return the saved value

            return rc.painter;
        } 
        
        Class routerClass = GenericNodeRealizer.routerClass!=null? GenericNodeRealizer.routerClass:(GenericNodeRealizer.routerClass=GenericNodeRealizer.loadClass("O.v.OK"));
        
        if (type == routerClass) {
            // just return the saved value

            return rc.router;
        }
        
        Class portRealizerClass = GenericNodeRealizer.portRealizerClass!=null? GenericNodeRealizer.portRealizerClass:(GenericNodeRealizer.portRealizerClass=GenericNodeRealizer.loadClass("O.v.dm"));
        
        if (type == portRealizerClass) {
            // just return the saved value

            return rc.portRealizer;
        }
        
        Class edgeRealizerClass = GenericNodeRealizer.edgeRealizerClass!=null? GenericNodeRealizer.edgeRealizerClass:(GenericNodeRealizer.edgeRealizerClass=GenericNodeRealizer.loadClass("O.v.kn"));
        
        if (type == edgeRealizerClass) {
            // just return the saved value

            return rc.edgeRealizer;
        }
        
        Class nodePainterClass = GenericNodeRealizer.nodePainterClass!=null? GenericNodeRealizer.nodePainterClass:(GenericNodeRealizer.nodePainterClass=GenericNodeRealizer.loadClass("O.v.A2"));
        
        if (type == nodePainterClass) {
            // just return the saved value

            return rc.nodePainter;
        }
        
        Class nodeLabelRealizerClass = GenericNodeRealizer.nodeLabelRealizerClass!=null? GenericNodeRealizer.nodeLabelRealizerClass:(GenericNodeRealizer.nodeLabelRealizerClass=GenericNodeRealizer.loadClass("O.v.yI"));
        
        if (type == nodeLabelRealizerClass) {
            // just return the saved value

            return rc.nodeLabelRealizer;
        }
        
        Class nodeTooltipClass = GenericNodeRealizer.nodeTooltipClass!=null? GenericNodeRealizer.nodeTooltipClass:(GenericNodeRealizer.nodeTooltipClass=GenericNodeRealizer.loadClass("O.v.AM"));
        
        if (type == nodeTooltipClass) {
            // just return the saved value

            return rc.nodeTooltip;
        }
        
        Class nodeSelectionPainterClass = GenericNodeRealizer.nodeSelectionPainterClass!=null? GenericNodeRealizer.nodeSelectionPainterClass:(GenericNodeRealizer.nodeSelectionPainterClass=GenericNodeRealizer.loadClass("O.v.qS"));
        
        if (type == nodeSelectionPainterClass) {
            // just return the saved value

            return rc.nodeSelectionPainter;
        }
        
        Class nodeFocusPainterClass = GenericNodeRealizer.nodeFocusPainterClass!=null? GenericNodeRealizer.nodeFocusPainterClass:(GenericNodeRealizer.nodeFocusPainterClass=GenericNodeRealizer.loadClass("O.v.Oq"));
        
        if (type == nodeFocusPainterClass) {
            // just return the saved value

            return rc.nodeFocusPainter;
        }
        
        Class groupNodeRealizerClass = GenericNodeRealizer.groupNodeRealizerClass!=null? GenericNodeRealizer.groupNodeRealizerClass:(GenericNodeRealizer.groupNodeRealizerClass=GenericNodeRealizer.loadClass("O.v.vl"));
        
        if (type == groupNodeRealizerClass) {
            // just return the saved value

            return rc.groupNodeRealizer;
        }
        
        Class nodeBorderRealizerClass = GenericNodeRealizer.nodeBorderRealizerClass!=null? GenericNodeRealizer.nodeBorderRealizerClass:(GenericNodeRealizer.nodeBorderRealizerClass=GenericNodeRealizer.loadClass("O.v.ye"));
        
        if (type == nodeBorderRealizerClass) {
            // just return the saved value

            return rc.nodeBorderRealizer;
        }
        
        Class nodeDecoratorClass = GenericNodeRealizer.nodeDecoratorClass!=null? GenericNodeRealizer.nodeDecoratorClass:(GenericNodeRealizer.nodeDecoratorClass=GenericNodeRealizer.loadClass("O.v.d.j"));
        
        if (type == nodeDecoratorClass) {
            // just return the saved value

            return rc.nodeDecorator;
        }
        
        Class sizePolicyClass = GenericNodeRealizer.sizePolicyClass!=null? GenericNodeRealizer.sizePolicyClass:(GenericNodeRealizer.sizePolicyClass=GenericNodeRealizer.loadClass("O.v.OH"));
        
        if (type == sizePolicyClass) {
            // just return the saved value

            return rc.sizePolicy;
        }
        
        Class realizerListenerClass = GenericNodeRealizer.realizerListenerClass!=null? GenericNodeRealizer.realizerListenerClass:(GenericNodeRealizer.realizerListenerClass=GenericNodeRealizer.loadClass("O.v.kK"));
        
        if (type == realizerListenerClass) {
            // just return the saved value

            return rc.realizerListener;
        }
        
        Class nodeSelectorClass = GenericNodeRealizer.nodeSelectorClass!=null? GenericNodeRealizer.nodeSelectorClass:(GenericNodeRealizer.nodeSelectorClass=GenericNodeRealizer.loadClass("O.v.Aq"));
        
        if (type == nodeSelectorClass) {
            // just return the saved value

            return rc.nodeSelector;
        }
        
        Class nodeHoverPainterClass = GenericNodeRealizer.nodeHoverPainterClass!=null? GenericNodeRealizer.nodeHoverPainterClass:(GenericNodeRealizer.nodeHoverPainterClass=GenericNodeRealizer.loadClass("O.v.Ep"));
        
        if (type == nodeHoverPainterClass) {
            // just return the saved value

            return rc.nodeHoverPainter;
        }
        
        // The part types are checked in the same set as createConfiguration fills. A new part
        // needs a branch here and a line there.
        Class nodeInfoClass = GenericNodeRealizer.nodeInfoClass!=null? GenericNodeRealizer.nodeInfoClass:(GenericNodeRealizer.nodeInfoClass=GenericNodeRealizer.loadClass("O.v.OY"));
        
        if (type == nodeInfoClass) {
            // just return the saved value

            return rc.nodeInfo;
        }
        
        // no known part type
        return null;
    }

    /**
     * This configuration is never put into the map. It is not listed in getConfigurationNames, and
     * getConfiguration("DEFAULT") throws unless that name was added.
     */
    RealizerConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    /**
     * A null name or an unregistered name throws, including a name already passed to
     * removeConfiguration.
     */
    RealizerConfiguration getConfiguration(String name) {
        RealizerConfiguration rc = (RealizerConfiguration) configurations.get(name);

        if (rc == null) {
            throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + name +"\"");
        }

        return rc;
    }
    
    /**
     * Sets the installed configuration for this GenericNodeRealizer.<br>
     * On applying this configuration, all listeners will be notified.
     * 
     * @param realizer the GenericNodeRealizer where the configuration will 
     * be installed to
     * 
     * @param name the name of the configuration within the RealizerConfigurations to use
     * 
     * @throws IllegalArgumentException when no such configuration doesn't
     * exist for this GenericNodeRealizer
     * 
     * @see Hk
     * @see OK
     * @see dm
     * @see kn
     * @see NodePainter
     * @see yI
     * @see AM
     * @see qS
     * @see Oq
     * @see vl
     * @see ye
     * @see O.v.d.j
     * @see OH
     * @see kK
     * @see Aq
     * @see Ep
     * @see OY
     */
    public void setConfiguration(GenericNodeRealizer realizer, String name) {
        // This throws before the realizer is touched, so a bad name leaves its configuration and
        // listeners as they were.
        RealizerConfiguration rc = getConfiguration(name);
        
        // The check is by identity, so setting the same object again does not notify the listener
        // or repaint. addConfiguration under an existing name stores a new object, so a later set
        // applies it again.
        if (realizer.configuration != rc) {
            realizer.configuration = rc;
            
            applyConfiguration(realizer);
        }
    }
    
    /**
     * Returns an unmodifiable set with all names of the configurations.
     * 
     * @return a Set
     */
    public Set getConfigurationNames() {
        // This is a read-only view of the map's keys, not a snapshot. Later adds and removes show
        // up in the returned set.
        return configurationNames;
    }
    
    /**
     * Removes a configuration from this class.<br>
     * Note, the removed configuration can only be used with 
     * GenericNodeRealizers then, that are already configurated with it!
     * 
     * @param name the name of the configuration to remove
     */
    public void removeConfiguration(String name) {
        // Realizers that already hold this configuration keep their reference and go on working.
        // Only later lookups by name fail. An unknown name is a no-op.
        configurations.remove(name);
    }
    
    /**
     * Intern - only used by GenericNodeRealizer.
     */
    static void applyConfiguration(GenericNodeRealizer an) {
        // inform about this applying
        kK rl = an.configuration.realizerListener;
        
        // The listener is optional. When present it runs after the new configuration is assigned
        // and before painting and geometry are refreshed.
        if (rl != null) {
            rl.configurationApplied(an);
        }
        
        // notify the realizer
        an.refreshPainting();
        // Geometry is updated after the painting refresh, every time a configuration is applied.
        an.updateGeometry();
    }
    
    /**
     * Internal - only used by GenericNodeRealizer.
     * 
     * @see O.v.GenericNodeRealizer
     */
    static void installConfiguration(GenericNodeRealizer realizer, String name, Map properties) {
        // The configuration built here is never registered by name. Unlike setConfiguration, it is
        // applied with no identity check.
        realizer.configuration = createConfiguration(name, properties);
        
        applyConfiguration(realizer);
    }

    /**
     * The map is read once, so changing it afterwards does not affect the result. A missing key
     * leaves that part null. A value of the wrong type throws ClassCastException, and a null map
     * throws NullPointerException.
     */
    private static RealizerConfiguration createConfiguration(String name, Map properties) {
        RealizerConfiguration rc = new RealizerConfiguration(name);
        
        // put information into that configuration

        // init all variables with the values from the Map, keyed by part class
        rc.painter = (Hk) properties.get(GenericNodeRealizer.painterClass!=null? GenericNodeRealizer.painterClass:(GenericNodeRealizer.painterClass=GenericNodeRealizer.loadClass("O.v.Hk")));
        // Each lookup uses the same cached Class object as getConfigurationPart. A value stored
        // under any other key, even a subclass, is not seen.
        rc.router = (OK) properties.get(GenericNodeRealizer.routerClass!=null? GenericNodeRealizer.routerClass:(GenericNodeRealizer.routerClass=GenericNodeRealizer.loadClass("O.v.OK")));
        rc.portRealizer = (dm) properties.get(GenericNodeRealizer.portRealizerClass!=null? GenericNodeRealizer.portRealizerClass:(GenericNodeRealizer.portRealizerClass=GenericNodeRealizer.loadClass("O.v.dm")));
        rc.edgeRealizer = (kn) properties.get(GenericNodeRealizer.edgeRealizerClass!=null? GenericNodeRealizer.edgeRealizerClass:(GenericNodeRealizer.edgeRealizerClass=GenericNodeRealizer.loadClass("O.v.kn")));
        rc.nodePainter = (NodePainter) properties.get(GenericNodeRealizer.nodePainterClass!=null? GenericNodeRealizer.nodePainterClass:(GenericNodeRealizer.nodePainterClass=GenericNodeRealizer.loadClass("O.v.A2")));
        rc.nodeLabelRealizer = (yI) properties.get(GenericNodeRealizer.nodeLabelRealizerClass!=null? GenericNodeRealizer.nodeLabelRealizerClass:(GenericNodeRealizer.nodeLabelRealizerClass=GenericNodeRealizer.loadClass("O.v.yI")));
        rc.nodeTooltip = (AM) properties.get(GenericNodeRealizer.nodeTooltipClass!=null? GenericNodeRealizer.nodeTooltipClass:(GenericNodeRealizer.nodeTooltipClass=GenericNodeRealizer.loadClass("O.v.AM")));
        rc.nodeSelectionPainter = (qS) properties.get(GenericNodeRealizer.nodeSelectionPainterClass!=null? GenericNodeRealizer.nodeSelectionPainterClass:(GenericNodeRealizer.nodeSelectionPainterClass=GenericNodeRealizer.loadClass("O.v.qS")));
        rc.nodeFocusPainter = (Oq) properties.get(GenericNodeRealizer.nodeFocusPainterClass!=null? GenericNodeRealizer.nodeFocusPainterClass:(GenericNodeRealizer.nodeFocusPainterClass=GenericNodeRealizer.loadClass("O.v.Oq")));
        rc.groupNodeRealizer = (vl) properties.get(GenericNodeRealizer.groupNodeRealizerClass!=null? GenericNodeRealizer.groupNodeRealizerClass:(GenericNodeRealizer.groupNodeRealizerClass=GenericNodeRealizer.loadClass("O.v.vl")));
        rc.nodeBorderRealizer = (ye) properties.get(GenericNodeRealizer.nodeBorderRealizerClass!=null? GenericNodeRealizer.nodeBorderRealizerClass:(GenericNodeRealizer.nodeBorderRealizerClass=GenericNodeRealizer.loadClass("O.v.ye")));
        rc.nodeDecorator = (j) properties.get(GenericNodeRealizer.nodeDecoratorClass!=null? GenericNodeRealizer.nodeDecoratorClass:(GenericNodeRealizer.nodeDecoratorClass=GenericNodeRealizer.loadClass("O.v.d.j")));
        rc.sizePolicy = (OH) properties.get(GenericNodeRealizer.sizePolicyClass!=null? GenericNodeRealizer.sizePolicyClass:(GenericNodeRealizer.sizePolicyClass=GenericNodeRealizer.loadClass("O.v.OH")));
        rc.realizerListener = (kK) properties.get(GenericNodeRealizer.realizerListenerClass!=null? GenericNodeRealizer.realizerListenerClass:(GenericNodeRealizer.realizerListenerClass=GenericNodeRealizer.loadClass("O.v.kK")));
        rc.nodeSelector = (Aq) properties.get(GenericNodeRealizer.nodeSelectorClass!=null? GenericNodeRealizer.nodeSelectorClass:(GenericNodeRealizer.nodeSelectorClass=GenericNodeRealizer.loadClass("O.v.Aq")));
        rc.nodeHoverPainter = (Ep) properties.get(GenericNodeRealizer.nodeHoverPainterClass!=null? GenericNodeRealizer.nodeHoverPainterClass:(GenericNodeRealizer.nodeHoverPainterClass=GenericNodeRealizer.loadClass("O.v.Ep")));
        rc.nodeInfo = (OY) properties.get(GenericNodeRealizer.nodeInfoClass!=null? GenericNodeRealizer.nodeInfoClass:(GenericNodeRealizer.nodeInfoClass=GenericNodeRealizer.loadClass("O.v.OY")));

        return rc;
    }
}

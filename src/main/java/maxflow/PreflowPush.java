package maxflow;

import graphlib.base.DataProvider;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.EdgeMap;
import graphlib.base.Graph;
import graphlib.base.GraphException;
import graphlib.base.Node;
import graphlib.base.NodeCursor;
import graphlib.base.NodeList;
import graphlib.util.Timer;

public class PreflowPush{
    private final static int INFINITY = Integer.MAX_VALUE;
    private Node [] vertices;   // Verwaltung der Knoten
    private Edge [] arcs;  // Verwaltung der Kanten
    private int[] labels;  // Hoehenmarkierung der Knoten
    private int[] excess;  // Ueberhang je Knoten
    private int [] flow;  // Flusswert je Kante
    private int[] capacities;  // Kapazitaet je Kante
    private int[] labelCount; // speichert die Anzahl der Knoten fuer jede Hoehenmarkierung
    private int nodeCount; // Anzahl der Knoten
    private int arcCount; // Anzahl der Kanten
    private Node source; // Quelle
    private Node sink;   // Senke
    private Graph graph; // Datenstruktur zur Speicherung des Flussnetzwerkes

      // Phase der aktuellen Berechnung
    private int phase;

      // maximal erlaubte Hoehenmarkierung
    private  int maxLabel;
    private int scale; // Ersatzwert fuer unendliche Kantenkapazitaeten
    private NodeSelector nodeSelector; // Knotenauswahlstrategie
    private boolean useDefaultSelector; // zeigt, ob die Standard-Knotenauswahl erzeugt werden soll
    private NodeList deferred; // Knoten, von denen die Senke nicht mehr erreichbar ist
    private NodeList queue; // Warteschlange fuer die Breitensuchen
      private Statistics statistics; // Statistikdaten
    private boolean hasInfiniteArc; // zeigt, ob das Flussnetzwerk Kanten mit unendlicher Kapazitaet besitzt

      private int globalUpdateFreq=5, globalUpdateStep, workCounter;

/**
  * Konstruktor: erzeugt eine Instanz des Algorithmus
  */
    public PreflowPush() {
        statistics = new Statistics();
        useDefaultSelector = true;
    }

/**
  * Gibt die waehrend der Berechnung gesammelten Statistikdaten zurueck
  * @return gesammelte Statistikdaten
  */
    public String getStatistics() {
        return statistics.toString();
    }

/**
  * Frequenz der globalen Update-Operation
  */
    public int getGlobalUpdateFreq(){
        return globalUpdateFreq;
    }

    public void setGlobalUpdateFreq(int freq){
        // The new frequency takes effect at the next computeMaxFlow, when globalUpdateStep is
        // derived from it.
        globalUpdateFreq = freq;
    }

/**
  * Setzt die Knotenauswahlstrategie
  * Diese Methode ist nur fuer die interne Verwendung gedacht
  * @param ns Knotenauswahlstrategie
  */
    void setNodeSelector(NodeSelector ns){
        // Clearing the flag stops initializeNetwork from replacing this selector with the default.
        useDefaultSelector = false;
        nodeSelector = ns;
    }

  /**
    * Berechnet einen maximalen s-t-Fluss in einem Netzwerk G
    * @param g  Der Graph
    * @param s  Quelle als Knoten
    * @param t  Senke als Knoten
    * @param c  Kantenkapazitaeten als Map
    * @param result Zuweisung des Flusses zu den Kanten als Map
    * @return Wert des maximalen Flusses
    */
    public int computeMaxFlow(Graph g, Node s, Node t, DataProvider c, EdgeMap result) {
        // These locals shadow the fields of the same name. The fields are assigned only in
        // initializeNetwork, so labelFromSink, labelFromSource and checkMaxFlow see this run's
        // source and sink only after that call.
        Node source = s;
        Node sink = t;

        statistics.reset();

        // The same node as source and sink is rejected.
        if(source == sink) 
            throw new GraphException("source == sink");

          // Ohne ausgehende Kanten der Quelle oder eingehende Kanten der
          // Senke ist der Fluss 0
        if(source.outDegree() == 0 || sink.inDegree() == 0){
            // This return skips initializeNetwork, so the arrays and selector keep their state
            // from any earlier run.
            statistics.recordTime();
            return 0;
        }

          // Initialisiere das Netzwerk
        initializeNetwork(g, source, sink, c);

          // Sequentielle Knotenauswahl solange bis kein Knoten mit Ueberhang
          // mehr vorhanden ist
        while(true){
            Node node = nodeSelector.next();

            if(node == null){
                // An empty selector in phase 2 ends the run. In phase 1 it starts the switch
                // below.
                if(phase == 2) break;

                // Phase 1 beendet: Knoten, von denen die Senke im Residual-
                // netzwerk nicht mehr erreichbar ist, erhalten die maximale
                // Markierung, danach wird ab der Quelle neu markiert
                for(int a=0; a < nodeCount; a++) labels[a] = nodeCount;
                labelFromSink();

                for(int a=0; a < nodeCount; a++){
                    if(labels[a] == nodeCount){
                        deferred.add(vertices[a]);
                        // maxLabel marks a node as not yet labelled in phase 2. labelFromSource
                        // overwrites only that value.
                        labels[a] = maxLabel;
                    }
                }

                phase = 2;
                labelFromSource();
                continue;
            }

            int nodeId = node.index();

              // Die Senke wird nicht bearbeitet
            if(node == sink) continue;

              // Ueberhang des Knotens
            int nodeExcess;
            // In phase 1 a node at nodeCount cannot reach the sink, so its excess stays put until
            // phase 2 sends it back to the source.
            if(labels[nodeId] == nodeCount && phase == 1) continue;
            else nodeExcess = excess[nodeId];

              // Ueberwiesene Ueberhangmenge
            int excTransfered;
            int nodeLabel = labels[nodeId];
            int minLabel = INFINITY;

              // Pushe ueber die ausgehenden Kanten
            if(labels[nodeId] < nodeCount){
                // Out-edges are used only while the label is below nodeCount. A node at nodeCount
                // or above, as in phase 2, returns excess only backwards over its in-edges.
                EdgeCursor I = node.outEdges();
                while(I.ok()){
                    statistics.inspections++;
                    Edge arc = I.edge();
                    int arcId = arc.index();
                    int resCap = capacities[arcId] - flow[arcId];

                      // Besitzt die Kante Restkapazitaet
                    if(resCap != 0){
                        Node neighbour = arc.target();
                        int nbNo = neighbour.index();
                        int nbLabel = labels[nbNo];

                        // Any residual neighbour with a lower label takes the push, not only one
                        // exactly one level lower. Other residual neighbours only lower minLabel,
                        // which sets the label used for a relabel.
                        if((nbLabel < nodeLabel)) {
                            // The neighbour is handed to the selector only when its excess rises
                            // from zero, so an already active node is not added twice.
                            statistics.pushes++;
                              // Der Nachbar wird aktiv
                            if(excess[nbNo] == 0) nodeSelector.add(neighbour, nbLabel);

                              // Pushen
                            excTransfered = (nodeExcess <= resCap) ? nodeExcess : resCap;
                            // The amount moved is the smaller of the excess and the residual
                            // capacity. For example, with excess 7 and capacity 4, 4 moves and 3
                            // stays.
                            excess[nbNo] += excTransfered;
                            flow[arcId] += excTransfered;
                            nodeExcess -= excTransfered;

                              // Beende den Vorgang, falls kein Ueberhang mehr vorhan-
                              // den ist
                            if(nodeExcess == 0) break;
                        }else if(nbLabel < minLabel) {
                              // Setze die minimale Knoten-Markierung
                            minLabel = nbLabel;
                        }
                    }
                    I.next();
                }
            }

              // Schiebe Fluss ueber die eingehenden Kanten zurueck
            if(nodeExcess > 0){
                EdgeCursor I = node.inEdges();
                while(I.ok()){
                    statistics.inspections++;
                    Edge arc = I.edge();
                    int arcId = arc.index();

                    // For an in-edge, the residual capacity back to its source equals the flow it
                    // carries.
                    if(flow[arcId] != 0){
                        Node neighbour = arc.source();
                        int nbNo = neighbour.index();
                        int nbLabel = labels[nbNo];

                        if(nbLabel < nodeLabel){
                            statistics.pushes++;
                            if(excess[nbNo] == 0) nodeSelector.add(neighbour, nbLabel);

                            excTransfered = (nodeExcess <= flow[arcId]) ? nodeExcess : flow[arcId];
                            flow[arcId] -= excTransfered;
                            excess[nbNo] += excTransfered;
                            nodeExcess -= excTransfered;

                            if(nodeExcess == 0) break;
                        }else if(nbLabel < minLabel){
                            minLabel = nbLabel;
                        }
                    }
                    I.next();
                }
            }
            // The remaining excess is written back only after both scans, because both loops work
            // on the local copy.
            excess[nodeId] = nodeExcess;

              // Ist noch Ueberhang vorhanden, so muss der Knoten neu
              // markiert werden
            if(nodeExcess <= 0) continue;

              // Globales Update, wurde ein festgelegter Zaehler erreicht
            if(statistics.inspections > workCounter){
                // The next global update comes after another globalUpdateFreq*arcCount
                // inspections.
                workCounter += globalUpdateStep;

                statistics.globalRelabels++;
                // The selector is emptied because labelFromSink and labelFromSource insert the
                // active nodes again with their new labels.
                nodeSelector.clear();
                if(phase == 1){
                    // Schritt 1: Markiere alle Knoten neu ausgehend von der Senke
                    for(int a=0; a < nodeCount; a++) labels[a] = nodeCount;
                    labelFromSink();

                    // Active nodes that can still reach the sink keep the run in phase 1.
                    if(!nodeSelector.isEmpty()) continue;

                    // Schritt 2: Gibt es keinen aktiven Knoten mehr, erhalten die
                    // Knoten ohne Weg zur Senke die maximale Markierung
                    for(int a=0; a < nodeCount; a++){
                        if(labels[a] == nodeCount){
                            deferred.add(vertices[a]);
                            labels[a] = maxLabel;
                        }
                    }

                    // Schritt 3: Wechsel in Phase 2 und Markierung ab der Quelle
                    phase = 2;
                    labelFromSource();
                    continue;
                }

                  // Phase 2: Die zurueckgestellten Knoten erhalten wieder die
                  // maximale Markierung und werden ab der Quelle neu markiert
                for(NodeCursor I = deferred.nodes(); I.ok();){
                    // Deferred nodes are reset to maxLabel so that labelFromSource, which relabels
                    // only nodes at maxLabel, can reach them again.
                    labels[I.node().index()] = maxLabel;
                    I.next();
                }

                labelFromSource();
                continue;
            }

            statistics.relabels++;

            if(phase == 1){
                  // Luecke oder keine gueltige Markierung unterhalb von n:
                  // der Knoten und alle ueber ihn erreichbaren Knoten erhalten
                  // die Markierung n
                if(--labelCount[nodeLabel] == 0 || minLabel >= nodeCount - 1){
                    labels[nodeId] = nodeCount;
                    // minLabel >= nodeCount also covers INFINITY, where no residual neighbour was
                    // seen. Only the node itself is lifted then, and no search follows.
                    if(minLabel >= nodeCount) continue;

                    // This search walks the residual arcs leaving the node: forward arcs with
                    // spare capacity and reverse arcs carrying flow. Each node it reaches with a
                    // label below nodeCount is lifted to nodeCount and removed from its level
                    // count.
                    queue.add(node);
                    while(!queue.isEmpty()){
                        Node node1 = queue.popNode();
                        node1.index();
                        statistics.gaps++;
                        for(EdgeCursor I = node1.outEdges(); I.ok();){
                            Edge arc = I.edge();
                            int arcId = arc.index();
                            Node nb = arc.target();
                            int nbId = nb.index();

                            if(flow[arcId] < capacities[arcId] && labels[nbId] < nodeCount){
                                queue.add(nb);
                                labelCount[labels[nbId]]--;
                                labels[nbId] = nodeCount;
                            }
                            I.next();
                        }

                        for(EdgeCursor I = node1.inEdges(); I.ok();){
                            Edge arc = I.edge();
                            int arcId = arc.index();
                            Node nb = arc.source();
                            int nbId = nb.index();

                            if(flow[arcId] > 0 && labels[nbId] < nodeCount){
                                queue.add(nb);
                                labelCount[labels[nbId]]--;
                                labels[nbId] = nodeCount;
                            }
                            I.next();
                        }
                    }
                    continue;
                }

                  // Der aktuelle Knoten erhaelt die Markierung des niedrigsten
                  // Nachbarn im Residualnetzwerk plus eins
                labels[nodeId] = minLabel + 1;
                // minLabel+1 is at most nodeCount-1 here because the branch above takes every
                // larger value. That keeps the index inside labelCount, whose length is nodeCount.
                // Labels of nodeCount or more are never counted.
                labelCount[minLabel + 1]++;
                nodeSelector.insert(node, minLabel + 1);
                continue;
            }

              // Phase 2: Neue Markierung ohne Lueckenbehandlung
            labels[nodeId] = minLabel + 1;
            nodeSelector.insert(node, minLabel + 1);
        }

        if(!checkMaxFlow()) System.err.println("checkMaxFlow failed !");

          // Uebertrage den Fluss in das Ergebnis
        for(int a=0; a < arcCount; a++){
            if(hasInfiniteArc && flow[a] == scale){
                result.setInt(arcs[a], INFINITY);
            }else{
                result.setInt(arcs[a], flow[a]);
            }
        }
        statistics.recordTime();

          // Ein Fluss in Hoehe des Ersatzwertes ist unendlich
        if(hasInfiniteArc && excess[sink.index()] >= scale) return INFINITY;
        return excess[sink.index()];
    }

/**
  * Initialisiert ein Flussnetzwerk
  *
  * Phase I:
  * Alle Kanten der Quelle werden vollstaendig gefuellt,
  * danach werden die Knoten ausgehend von der Senke markiert
  *
  * @param g das Flussnetzwerk
  * @param s die Quelle
  * @param t die Senke
  * @param c Kapazitaeten der Kanten
  */
    private void initializeNetwork(Graph g, Node s, Node t,
                    DataProvider c){

        graph = g;
        source = s;
        sink = t;
        nodeCount = graph.nodeCount();
        arcCount = graph.edgeCount();
        // maxLabel = 2n-1 bounds the labels in phase 2. For example, n=10 gives 19, and
        // labelFromSource gives nodes labels from 10 upward.
        maxLabel = 2*nodeCount - 1;
        phase = 1;
        vertices = graph.getNodeArray();
        arcs = new Edge[arcCount];
        labels = new int[nodeCount];
        excess = new int[nodeCount];
        flow = new int[arcCount];
        capacities = new int[arcCount];
        // A new default selector is built for every run unless setNodeSelector supplied one.
        if(useDefaultSelector) nodeSelector = new DefaultNodeSelector(maxLabel);

        queue = new NodeList();
        deferred = new NodeList();
        // For example, frequency 5 with 100 arcs triggers a global update after every 500
        // inspections.
        globalUpdateStep = globalUpdateFreq * arcCount;
        workCounter = globalUpdateStep;

          // Bestimme den Skalierungsfaktor
        hasInfiniteArc = false;
        scale = 0;
        for(EdgeCursor I = graph.edges(); I.ok();){
            Edge arc = I.edge();
            int arcId = arc.index();
            int cap = c.getInt(arc);
            if(cap < 0) throw new GraphException("found negative capacity");
            // Only Integer.MAX_VALUE counts as infinite, and it is kept out of the largest finite
            // capacity.
            if(cap == INFINITY) hasInfiniteArc = true;
            else if(cap > scale) scale = cap;
            arcs[arcId] = arc;
            capacities[arcId] = cap;
            I.next();
        }

        if(hasInfiniteArc){
            // The largest finite capacity times arcCount, plus one, exceeds the sum of all finite
            // capacities. For example, max 10 with 5 arcs gives 51. The check below catches only a
            // wrap into negative values.
            scale = scale * arcCount + 1;
            if(scale < 0) throw new RuntimeException(
             "MaxFlow Error:  Integer-Overflow by infinity scaling!");

            for(int a = 0; a < arcCount; a++){
                if(capacities[a] == INFINITY) capacities[a] = scale;
            }
        }

          // Warnung vor moeglichem Integer-Ueberlauf
        if((Integer.MAX_VALUE/source.outDegree()) < scale){
            // The source pushes up to outDegree*scale in total, which may not fit into an int.
            System.err.println("Warning: Integer-Overflow possible!");
        }

          // Pushe alles aus der Quelle
        for(EdgeCursor I = source.outEdges(); I.ok();){
            Edge arc = I.edge();
            int arcId = arc.index();
            int cap = capacities[arcId];

            if(cap != 0){
                // Each source arc is saturated, so the source's excess becomes negative and the
                // source is never inserted as active.
                flow[arcId] = cap;
                excess[arc.target().index()] += cap;
                excess[source.index()] -= cap;
            }
            I.next();
        }

          // Setze die Markierung der Knoten im Netzwerk auf nodeCount
        for(int a = 0; a < nodeCount; a++) labels[a] = nodeCount;

          // Erzeuge die Markierungen ausgehend von der Senke
        labelFromSink(	);
    }

/**
  * Markiere das Residualnetzwerk ausgehend von der Senke
  *
  * Diese private Methode ist nur fuer den internen Gebrauch gedacht
  */
    private void labelFromSink(){
        // This is a backward breadth-first search over residual arcs. Each reached node gets its
        // distance to the sink. Nodes left at nodeCount or above have no residual path to the
        // sink. The caller must first set every label to nodeCount.
        queue.add(sink);
        labels[sink.index()] = 0;
        // The level counts are rebuilt from scratch on every call.
        labelCount = new int[nodeCount];
        labelCount[0] = 1;

          // Durchlaufe alle Knoten
        while(!queue.isEmpty()){
            Node node = queue.popNode();
            int nodeId = node.index();
            int nodeLabel = labels[nodeId];
            int nbLabel = nodeLabel + 1;

              // Ausgehende Kanten, die Fluss tragen
            for(EdgeCursor I = node.outEdges(); I.ok();){
                Edge arc = I.edge();
                int arcId = arc.index();

                  // Ueberpruefe ob die Kante Fluss traegt
                if(flow[arcId] != 0){
                    Node nb = arc.target();
                    int nbId = nb.index();

                      // Nur noch nicht markierte Knoten
                    if(labels[nbId] >= nodeCount){
                          // Markiere den Nachbarknoten und fuege den Knoten in die Queue
                          // ein
                        labels[nbId] = nbLabel;
                        queue.add(nb);

                          // Aktualisiere labelCount
                        labelCount[nbLabel]++;

                          // Fuege den Knoten in NodeSelector ein, falls dieser Knoten
                          // Ueberhang besitzt
                        if(excess[nbId] > 0) nodeSelector.insert(nb, nbLabel);
                    }
                }
                I.next();
            }

              // Eingehende Kanten mit Restkapazitaet
            for(EdgeCursor I = node.inEdges(); I.ok();){
                Edge arc = I.edge();
                int arcId = arc.index();
                // Spare capacity on nb->node is a residual arc into the node.
                if(capacities[arcId] != flow[arcId]){
                    Node nb = arc.source();
                    int nbId = nb.index();

                      // Nur noch nicht markierte Knoten
                    if(labels[nbId] >= nodeCount){
                        labels[nbId] = nbLabel;
                        queue.add(nb);
                        labelCount[nbLabel]++;
                        if(excess[nbId] > 0) nodeSelector.insert(nb, nbLabel);
                    }
                }
                I.next();
            }
        }
    }

/**
  * Markiere die Knoten mit maximaler Markierung ausgehend von der Quelle
  *
  * Diese private Methode ist nur fuer den internen Gebrauch gedacht
  */
    private void labelFromSource(){

        queue.add(source);
        // The source is the root with label nodeCount. The nodes reached from it get one more per
        // step.
        labels[source.index()] = nodeCount;

        while(!queue.isEmpty()){
            Node node = queue.popNode();
            int nodeId = node.index();
            int nodeLabel = labels[nodeId];
            int nbLabel = nodeLabel + 1;

              // Ausgehende Kanten, ueber die Fluss zurueckgeschoben werden kann
            for(EdgeCursor I = node.outEdges(); I.ok();){
                Edge arc = I.edge();
                int arcId = arc.index();
                // Only arcs carrying flow away from the node are followed, since a reached node
                // can return excess along them.
                if(flow[arcId] != 0){
                    Node nb = arc.target();
                    int nbId = nb.index();

                    if(labels[nbId] == maxLabel){
                        labels[nbId] = nbLabel;
                        if(excess[nbId] > 0) nodeSelector.insert(nb, nbLabel);
                        queue.add(nb);
                    }
                }
                I.next();
            }
        }
    }

  /**
    * Kontrolle des Ergebnisses
    *
    * Diese Methode dient der Validierung des maximalen Flusses
    */
    private boolean checkMaxFlow(){
        int[] netFlow = new int[nodeCount];

          // Bestimme den Ueberhang jedes Knotens
        for(int a=0; a < arcCount; a++){
            // Every flow must lie between 0 and its capacity.
            if(flow[a] >= 0 && flow[a] <= capacities[a]){
                int from = arcs[a].source().index();
                int to = arcs[a].target().index();
                netFlow[from] += -flow[a];
                netFlow[to] += flow[a];
            }else{
                System.err.println("checkMaxFlow: found wrong flow value!");
                return false;
            }
        }

          // Es darf Ueberhang nur in der Quelle und in der Senke auftreten
        for(int a=0; a < nodeCount; a++){
            // Conservation is checked everywhere except the source and the sink.
            if(vertices[a] == source || vertices[a] == sink) continue;
            if(netFlow[a] != 0){
                System.err.println("checkMaxFlow: found wrong excess!");
                return false;
            }
        }

          // Es darf kein augmentierender Pfad mehr geben
        NodeList queue = new NodeList();
        boolean[] reached = new boolean[nodeCount];

        queue.add(source);
        reached[source.index()] = true;

        while(!queue.isEmpty()){

            Node node = queue.popNode();
            node.index();
            for(EdgeCursor I = node.outEdges(); I.ok();){
                Edge a = I.edge();
                int arcId = a.index();
                Node nb = a.target();
                int no = nb.index();
                int flow = this.flow[arcId];

                if(flow < capacities[arcId]){
                    if(!reached[no]){
                        reached[no] = true;
                        queue.add(nb);
                    }
                }
                I.next();
            }

            for(EdgeCursor I = node.inEdges(); I.ok();){
                Edge a = I.edge();
                int arcId = a.index();
                Node nb = a.source();
                int no = nb.index();
                int flow = this.flow[arcId];

                if(flow > 0){
                    if(!reached[no]){
                        reached[no] = true;
                        queue.add(nb);
                    }
                }
                I.next();
            }
        }

        // If the sink is reachable in the residual graph, an augmenting path remains and the flow
        // is not maximal.
        if(reached[sink.index()]){
            System.err.println("checkMaxFlow: t reachable from s!");
            return false;
        }

        return true;
    }


/**
  * Statistik-Klasse, die verschiedene Werte, wie z.B. Laufzeit, Knotendurchmu-
  * sterung, etc. sammelt
  */
      static class Statistics{
          int relabels, pushes, inspections, globalRelabels, gaps;
          private Timer timer = new Timer();

          private String time;

    /**
      * Setze die Statistikdaten auf null zurueck
      */
              public void reset(){
                  relabels = 0;
                  pushes = 0;
                  inspections = 0;
                  globalRelabels = 0;
                  gaps = 0;
                  // The time reads "0" until recordTime is called.
                  time = "0";
                  timer.reset();
                  timer.start();
              }

    /**
      * Bestimme die Laufzeit des Algorithmus
      */
              public void recordTime(){
                  time = timer.toString();
              }

    /**
      * Erzeuge ein String Objekt mit den gesammelten Statistikdaten
      * @return gesammelten Statistikdaten
      */
              public String toString(){

                  return "\nMaxFlow-Statistics:\n   Time: " + time +
                     "\n   Pushes: " + pushes + "\n   Inspections: " + inspections +
                     "\n   Relabels: " + relabels + "\n   GlobalRelabels: " + globalRelabels +
                     "\n   Gaps: " + gaps;
              }
      }
  }

/*
 * Writes the drawing as an OmniGraffle document: an XML property list whose nodes appear as
 * circles, whose parent-child links appear as arrows, and whose word labels sit on one row below
 * the tree. process builds a GraffleDocument, and its constructor assembles the whole tree of
 * GraffleDict, GraffleArray and scalar values before anything is written. setup must build the
 * graphics list before the canvas size, because the list's builders grow the shared
 * maxCanvas/maxNode extents that canvasSize reads. emit then walks the value tree recursively, and
 * each value writes its own XML through emitString.
 */
package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;
import de.belvotia.chorus.dtool.Node;
import de.belvotia.chorus.dtool.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renders the drawing as a graph in OmniGraffle.
 *
 */
public class GraffleEmitter extends DefaultEmitter {
    /**
     * a string that is emitted to OmniGraffle as the font for labels and
     * text. the default is AbsaraSansOT.
     */
    public String fontName = "AbsaraSansOT";

    /**
     * a point on the canvas that is interpreted as the origin of the
     * drawing. The root of the tree will be attached here. The
     * default is (10,10), which means that there is a small margin to
     * the left and top.
     */
    public double originX = 10;
    
    /**
     * a point on the canvas that is interpreted as the origin of the
     * drawing. The root of the tree will be attached here. The
     * default is (10,10), which means that there is a small margin to
     * the left and top.
     */
    public double originY = 10;
    
    /**
     * Whether node labels should be rotated 90 degrees.
     * The default is false.
     */
    public boolean rotatedNodeLabels = false;
    
    /**
     *  the size of the grid spacing in x direction
     */
    public double unitX = 15;
    
    /**
     *  the size of the grid spacing in y direction
     */
    public double unitY = 10;
    
    /**
     * emits an XML tag (or anything else that is specified by
     * a string)
     */
    private void emitString(String s) throws ProcessingException {
        // Every piece of output from the value classes and the document passes through this single
        // call to the inherited emit, in the order the recursion reaches it.
        emit(s);
    }
    
    /**
     * An OmniGraffle value (string, array, ...) that can emit itself.
     * 
     *
     */
    private interface GraffleValue {
        /**
         * Each implementation writes its complete XML element itself, so nested arrays and dicts
         * are written by plain recursion over their children.
         */
        public void emit() throws ProcessingException;
    }
    
    /**
     * Simple helper class that represents a coordinate on the
     * OmniGraffle canvas.
     */
    private class Coordinate {
        /**
         * Values are in drawing units and are scaled by convert only when bounds strings are
         * built.
         */
        public double x;
        public double y;
        
        public Coordinate( double x, double y ) {
            this.x = x;
            this.y = y;
        }
        
        /**
         * Copy constructor: takes both fields from an existing coordinate, so later changes to one
         * do not affect the other.
         */
        public Coordinate( Coordinate c ) {
            this.x = c.x;
            this.y = c.y;
        }
        
        public void setX(double nx) {
            this.x = nx;
        }
        
        public void setY(double ny) {
            this.y = ny;
        }
    }
    
    /**
     * Plist booleans are empty elements, so the value selects the tag and there is no text
     * content.
     */
    private class GraffleBoolean implements GraffleValue {
        private boolean value;
        
        public GraffleBoolean( boolean value ) {
            this.value = value;
        }
        
        public void emit() throws ProcessingException {
            if( value ) {
                emitString("<true />");
            } else {
                emitString("<false />");
            }
        }
    }
    
    private class GraffleDouble implements GraffleValue {
        private double value;
        
        public GraffleDouble( double value ) {
            this.value = value;
        }
        
        public void emit() throws ProcessingException {
            // The double is appended through Java's default string conversion, e.g. 1.5 becomes
            // "<real>1.5</real>".
            emitString("<real>" + value + "</real>");
        }
    }
    
    private class GraffleInteger implements GraffleValue {
        private int value;
        
        public GraffleInteger( int value ) {
            this.value = value;
        }
        
        public void emit() throws ProcessingException {
            emitString("<integer>" + String.valueOf(value) + 
                      "</integer>");
        }
    }
    
    private class GraffleString implements GraffleValue {
        private String value;
        
        public GraffleString( String value ) {
            this.value = value;
        }
        
        public void emit() throws ProcessingException {
            // Only the string content is escaped. The surrounding tags are literal markup.
            emitString("<string>" + xmlEscape( value ) + "</string>");
        }
        
        // Escapes XML markup characters so the plist stays well-formed.
        private String xmlEscape( String s ) {
            // A null value is passed back unchanged rather than escaped.
            if( s == null ) {
                return s;
            }
            // Ampersands must be replaced first; otherwise the '&' introduced by "&lt;" and "&gt;"
            // would be escaped again. Example: "a<b&c" becomes "a&lt;b&amp;c".
            return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
        }
    }
    
    private class GraffleArray implements GraffleValue {
        private ArrayList<GraffleValue> array;
        
        public GraffleArray() {
            array = new ArrayList<GraffleValue>();
        }
        
        public void add( GraffleValue o ) {
            array.add( o );
        }
        
        public void emit() throws ProcessingException {
            // An empty array is written as a single self-closing element rather than an open and
            // close pair.
            if( array.size() == 0 ) {
                emitString("<array />");
            } else {
                emitString( "<array>" );
                for( GraffleValue v : array ) {
                    v.emit();
                }
                emitString( "</array>" );
            }
        }
    }

    private class GraffleDict implements GraffleValue {
        /**
         * Pairs a key with its value. fst is the key and snd the value, inherited from Pair.
         */
        private class KeyVal extends Pair<String, GraffleValue> {
            public KeyVal( String key, GraffleValue value ) {
                super( key, value );
            }
            
            public void emit() throws ProcessingException {
                // The key is written verbatim, without the escaping that GraffleString applies to
                // values.
                emitString( "<key>" + fst + "</key>" );
                snd.emit();
            }
        };
        
        
        /**
         * Entries are kept in a list, not a map, so they are written in the order put was called,
         * and putting the same key twice writes both entries.
         */
        private ArrayList<KeyVal> dict;
        
        public GraffleDict() {
            dict = new ArrayList<KeyVal>();
        }
        
        public void put( String key, GraffleValue val ) {
            dict.add( new KeyVal( key, val ));
        }
        
        /**
         * These overloads wrap primitives in the matching value class. Java overload resolution
         * decides the tag, e.g. put(k, 2) writes an integer, put(k, 2.0) a real and put(k, "YES")
         * a string.
         */
        public void put( String key, boolean val ) {
            put( key, new GraffleBoolean( val ));
        }
        
        public void put( String key, double val ) {
            put( key, new GraffleDouble( val ));
        }
        
        public void put( String key, int val ) {
            put( key, new GraffleInteger( val ));
        }
        
        public void put( String key, String val ) {
            put( key, new GraffleString( val ));
        }
        
        public void emit() throws ProcessingException {
            // An empty dict is written as a single self-closing element.
            if( dict.size() == 0 ) {
                emitString( "<dict />" );
            } else {
                emitString( "<dict>" );
                
                for( KeyVal kv : dict ) {
                    kv.emit();
                }
                
                emitString( "</dict>" );
            }
        }
    }
    
    /**
     * A group (in the OmniGraffle sense) of other OmniGraffle items.
     * 
     *
     */
    public class GraffleGroup {
        /**
         * Members collected by add; they are written in the order they were added.
         */
        private GraffleArray graphics;
        private int id;
        
        public GraffleGroup( int theId ) {
            graphics = new GraffleArray();
            id = theId;
        }
        
        public void add( GraffleDict theDict ) {
            graphics.add( theDict );
        }
        
        /**
         * Builds a new dict on each call that holds a reference to the same graphics array, so
         * members added later still appear in dicts built earlier.
         */
        public GraffleDict toDict() {
            GraffleDict dict = new GraffleDict();
            
            dict.put( "Class", "Group" );
            dict.put( "Graphics", graphics );
            dict.put( "ID", id );
            
            return dict;
        }
    }
    
    
    /**
     * Holds the root dict of the document and the layout state shared by the builder methods while
     * the graphics are created.
     */
    private class GraffleDocument {
        private GraffleDict dict;
        /**
         * Extents in unscaled drawing units. node() grows maxNodeX/maxNodeY, while projectionLabel
         * and graphicsList grow maxCanvasX/maxCanvasY, which canvasSize finally reads.
         */
        private double maxCanvasX;
        private double maxCanvasY;
        private double maxNodeX;
        private double maxNodeY;
        
        /**
         * Maps each node to the ID of its circle, so edges and projection lines can refer to nodes
         * that were placed earlier.
         */
        private HashMap<Node,Integer> node2id;
        private Drawing drawing;
        
        public GraffleDocument( Drawing drawing ) {
            dict = new GraffleDict();
            maxCanvasX = 0;
            maxCanvasY = 0;
            maxNodeX = 0;
            maxNodeY = 0;
            node2id = new HashMap<Node,Integer>();
            
            this.drawing = drawing;
            // The whole dict tree is built here in the constructor, so emit only has to write it
            // out.
            setup();
        }
        
        
        private double convert( double theValue ) {
            // Multiplies a drawing-unit value by a constant factor, e.g. convert(10) is about
            // 28.35 and convert(5) about 14.17.
            return 2.834645652770996 * theValue;
        }
        
        /**
         * Create a bounds string in the format that OmniGraffle needs.
         * 
         * (This is not implemented particularly elegantly, but it
         * gets the job done.)
         */
        private String bounds( double x, double y, double w, double h ) {
            // Produces "{{x, y}, {w, h}}" with all four values converted. Example: bounds(0, 0,
            // 10, 10) gives "{{0.0, 0.0}, {w, h}}", where w and h are both about 28.35.
            String bounds = "";
            
            bounds += "{";
            bounds += "{" + convert(x) + ", " + convert(y) + "}, ";
            bounds += "{" + convert(w) + ", " + convert(h) + "}";
            bounds += "}";
            
            return bounds;
        }
        
        private GraffleDict fontInfo() {
            GraffleDict dict = new GraffleDict();
            
            dict.put( "Font", fontName );
            // The font size is put as a double, so it is written as a real rather than an integer.
            dict.put( "Size", 12.0 );
            
            return dict;
        }
        
        private GraffleDict lineStyle( double width ) {
            GraffleDict dict = new GraffleDict();
            GraffleDict shadow = new GraffleDict();
            shadow.put( "Draws", "NO" );
            GraffleDict stroke = new GraffleDict();
            stroke.put( "Width", width );
            
            dict.put( "shadow", shadow );
            dict.put( "stroke", stroke );
            
            return dict;
        }
        
        private GraffleDict noStyle() {
            GraffleDict dict = new GraffleDict();
            
            GraffleDict fill = new GraffleDict();
            fill.put( "Draws", "NO" );
            GraffleDict shadow = new GraffleDict();
            shadow.put( "Draws", "NO" );
            GraffleDict stroke = new GraffleDict();
            stroke.put( "Draws", "NO" );
            
            dict.put( "fill", fill );
            dict.put( "shadow", shadow );
            dict.put( "stroke", stroke );
            
            return dict;
        }
        
        /**
         * Takes a string and encodes special letters such as umlauts
         * and accents in the way that OmniGraffle/RTF seems to expect.
         */
        private String escape( String theString ) {
            // A null string throws NullPointerException at length(). Characters without a case
            // below are copied unchanged.
            StringBuffer sb = new StringBuffer();

            for( int i = 0; i < theString.length(); i++ ) {
                char c = theString.charAt(i);

                // Each listed character is replaced by the RTF escape sequence shown, and the
                // others pass through as they are.
                switch(c) {
                case 'Ä': sb.append("\\'80"); break;
                case 'Å': sb.append("\\'81"); break;
                case 'É': sb.append("\\'83"); break;
                case 'Ö': sb.append("\\'85"); break;
                case 'Ü': sb.append("\\'86"); break;
                case 'á': sb.append("\\'87"); break;
                case 'ß': sb.append("\\'a7"); break;
                case 'ä': sb.append("\\'8a"); break;
                case 'å': sb.append("\\'8c"); break;
                case 'Æ': sb.append("\\'ae"); break;
                case 'Ø': sb.append("\\'af"); break;
                case 'æ': sb.append("\\'be"); break;
                case 'ø': sb.append("\\'bf"); break;
                case 'é': sb.append("\\'8e"); break;
                case 'í': sb.append("\\'92"); break;
                case 'ó': sb.append("\\'97"); break;
                case 'ö': sb.append("\\'9a"); break;
                case 'ú': sb.append("\\'9c"); break;
                case 'Ú': sb.append("\\'f2"); break;
                case 'Ó': sb.append("\\'ee"); break;
                case 'ü': sb.append("\\'9f"); break;
                case 'Í': sb.append("\\'ea"); break;
                case 'Ý': sb.append("\\u221?"); break;
                case 'ý': sb.append("\\u253?"); break;
                case 'Á': sb.append("\\'e7"); break;
                case 'Č': sb.append("\\u268?"); break;
                case 'č': sb.append("\\u269?"); break;
                case 'Ď': sb.append("\\u270?"); break;
                case 'ď': sb.append("\\u271?"); break;
                case 'Ě': sb.append("\\u282?"); break;
                case 'ě': sb.append("\\u283?"); break;
                case 'Ň': sb.append("\\u327?"); break;
                case 'ň': sb.append("\\u328?"); break;
                case 'Ř': sb.append("\\u344?"); break;
                case 'ř': sb.append("\\u345?"); break;
                case 'Š': sb.append("\\u352?"); break;
                case 'š': sb.append("\\u353?"); break;
                case 'Ť': sb.append("\\u356?"); break;
                case 'ť': sb.append("\\u357?"); break;
                case 'Ů': sb.append("\\u366?"); break;
                case 'ů': sb.append("\\u367?"); break;
                case 'Ž': sb.append("\\u381?"); break;
                case 'ž': sb.append("\\u382?"); break;

                default: sb.append( c ); break; 
                }
            }

            return sb.toString();
        }

        /**
         * Create text in Rich Text Format that can be used to annotate
         * an item in the OmniGraffle canvas.
         */
        private GraffleDict text( String theText, int theAlign ) {
            // The RTF header, font table naming fontName, colour table and tab stops are the same
            // for every label; only the centering flag and the text change.
            String rtf = "";
            
            rtf += "{";
            rtf += "\\rtf1\\mac\\ansi" + "pcg10000";
            rtf += "\\cocoartf824\\cocoasubrtf230";
            rtf += "{\\fonttbl\\f0\\fnil\\fcharset77 " + fontName + ";}";
            rtf += "{\\colortbl;\\red255\\green255\\blue255;}";
            rtf += "\\pard";
            rtf += "\\tx560\\tx1120\\tx1680\\tx2240\\tx2800\\tx3360";
            rtf += "\\tx3920\\tx4480\\tx5040\\tx5600\\tx6160\\tx6720";
            // An align value of 0 leaves the RTF paragraph at its default alignment, and any
            // nonzero value adds the \qc centering control.
            if( theAlign != 0 ) {
                rtf += "\\qc";
            }
            // theText is inserted into the RTF raw, so callers must escape it first, as
            // projectionLabel does with escape.
            rtf += "\\pardirnatural\\f0\\fs24\\cf0 " + theText;
            rtf += "}";
            
            GraffleDict dict = new GraffleDict();
            
            dict.put( "Align", theAlign );
            // Pad is an integer, so it is written with an integer tag.
            dict.put( "Pad" , 5 );
            dict.put( "Text", rtf );
            
            return dict;                        
        }

        private GraffleDict text( String theText ) {
            // Defaults to align 1, which produces centred text.
            return text( theText, 1 );
        }
        
        private GraffleDict node( int id, Coordinate c ) {
            GraffleDict dict = new GraffleDict();
            
            // The circle is 5 units wide and offset by 2.5 in each direction, e.g. a coordinate of
            // (40, 30) gives a circle whose top-left corner is at (42.5, 32.5).
            dict.put( "Bounds", bounds( c.x + 2.5, c.y + 2.5, 5, 5 ));
            dict.put( "Class", "ShapedGraphic" );
            dict.put( "FontInfo", fontInfo() );
            dict.put( "GridCenter", "YES" );
            dict.put( "ID", id );
            dict.put( "Shape", "Circle" );
            dict.put( "Style", lineStyle( 1.5 ));
            
            // The node extent reaches 10 units past the coordinate, e.g. a node at y=30 raises
            // maxNodeY to at least 40.
            maxNodeX = Math.max( maxNodeX, c.x + 10 );
            maxNodeY = Math.max( maxNodeY, c.y + 10 );
            
            return dict;
        }
                
        private GraffleDict edgeStyle() {
            GraffleDict dict = new GraffleDict();
            GraffleDict stroke = new GraffleDict();
            
            stroke.put( "HeadArrow", "FilledArrow" );
            stroke.put( "HeadScale", .5 );
            stroke.put( "LineType", 1 );
            // The tail arrow is the string "0" rather than an integer.
            stroke.put( "TailArrow", "0" );
            stroke.put( "Width", 1.5 );
            
            dict.put( "stroke", stroke );
            
            return dict;
        }
        
        private GraffleDict edge( int id, int parentId, int childId ) {
            GraffleDict dict = new GraffleDict();
            
            dict.put( "Class", "LineGraphic" );
            dict.put( "FontInfo", fontInfo() );
            // The head is the child and the tail is the parent, so the filled arrow from edgeStyle
            // points at the child.
            dict.put( "Head", idDict( childId ));
            dict.put( "ID", id );
            dict.put( "Style", edgeStyle() );
            dict.put( "Tail", idDict( parentId ));
            
            return dict;
        }

        private GraffleDict projectionLabel( int id, Coordinate c, String label ) {
            double myX = c.x;
            // Every label uses the same y, maxNodeY, so all labels line up in one row below the
            // lowest node whatever the depth of their node. maxNodeY must therefore be final
            // before any label is built.
            double myY = maxNodeY;
            GraffleDict dict = new GraffleDict();
            
            if( ! rotatedNodeLabels ) {
                dict.put( "Bounds", bounds( myX, myY, 10, 10 ));
            } else {
                // A rotated label gets a 30-by-10 box shifted 10 units left and down, and the
                // Rotation entry below turns it upright.
                dict.put( "Bounds", bounds( myX - 10, myY + 10, 30, 10 ));
            }
            dict.put( "Class", "ShapedGraphic" );
            dict.put( "FontInfo", fontInfo() );
            dict.put( "GridCenter", "NO" );
            dict.put( "ID", id );
            dict.put( "Shape", "Rectangle" );
            dict.put( "Style", noStyle() );
            dict.put( "Text", text( escape( label ), 0 ));
            
            // The canvas width grows by 10 past the label's x in both orientations.
            maxCanvasX = Math.max( maxCanvasX, myX + 10 );
            if( ! rotatedNodeLabels ) {
                maxCanvasY = Math.max( maxCanvasY, myY + 10 );
            } else {
                // A rotated label extends 30 units down instead of 10, so the canvas height grows
                // by 30.
                dict.put( "Rotation", 90.0 );
                maxCanvasY = Math.max( maxCanvasY, myY + 30 );
            }
            return dict;
        }

        private GraffleDict gapDegreeBox( int id, Coordinate c, int gapDegree ) {
            GraffleDict dict = new GraffleDict();
            
            // The box sits 5 units right of and 5 units above the node coordinate.
            dict.put( "Bounds", bounds( c.x + 5, c.y - 5, 10, 10 ));
            dict.put( "Class", "ShapedGraphic" );
            dict.put( "FontInfo", fontInfo() );
            dict.put( "GridCenter", "NO" );
            dict.put( "ID", id );
            dict.put( "Shape", "Rectangle" );
            dict.put( "Style", noStyle() );
            // Text such as "(2)" is added only for a positive gap degree. Otherwise the box is an
            // empty, invisible rectangle.
            if( gapDegree > 0 ) 
                dict.put( "Text", text( "(" + gapDegree + ")"));
            
            return dict;
        }
        
        /**
         * Builds a reference to another graphic by its ID, used for the Head and Tail of lines.
         */
        private GraffleDict idDict( int id ) {
            GraffleDict dict = new GraffleDict();
            dict.put( "ID", id );
            return dict;
        }
        
        private GraffleDict projectionEdgeStyle() {
            GraffleDict dict = new GraffleDict();
            GraffleDict stroke = new GraffleDict();
            
            stroke.put( "HeadArrow", "0" );
            stroke.put( "LineType", 1 );
            // Integer pattern code that makes projection lines differ in style from the solid tree
            // edges.
            stroke.put( "Pattern", 11 );
            stroke.put( "TailArrow", "0" );
            stroke.put( "Width", 1.0 );
            
            dict.put( "stroke", stroke );
            return dict;
        }
        
        private GraffleDict projectionEdge( int id, int nodeId, int labelId ) {
            GraffleDict dict = new GraffleDict();
            
            dict.put( "Class", "LineGraphic" );
            dict.put( "FontInfo", fontInfo() );
            dict.put( "Head", idDict( labelId ));
            dict.put( "ID", id );
            dict.put( "Style", projectionEdgeStyle() );
            dict.put( "Tail", idDict( nodeId ));
            
            return dict;
        }

        private GraffleDict canvasColor() {
            GraffleDict dict = new GraffleDict();
            dict.put( "w", "1" );
            return dict;
        }
        
        private String canvasSize() {
            // The extents already include the origin offset, because coordinates start at
            // originX/originY, so adding the origin again leaves an equal margin on the far side.
            // Example: maxCanvasX 100 and originX 10 give convert(110), about 311.8.
            double theW = convert( maxCanvasX + originX );
            double theH = convert( maxCanvasY + originY );
            
            return "{" + theW + ", " + theH + "}";
        }
        
        private String dateString() {
            // fixed timestamp used for both creation and modification date
            return "2005-12-08 21:05:45 +0100";            
        }
        
        private String nameString() {
            return "DTool";
        }
        
        /**
         * IDs are handed out in two passes that share one running counter, so every graphic in the
         * document gets a distinct ID.
         */
        private GraffleArray graphicsList() {
            GraffleArray array = new GraffleArray();
            GraffleGroup group;
            
            // add nodes
            int nextId = 0;
            // First pass: node k gets ID 3k for its circle, 3k+1 for its gap box and 3k+2 for its
            // group. With two nodes the IDs run from 0 to 5 and nextId ends at 6.
            for( Node node : drawing.nodes() ) {
                setNodeId( node, nextId );
                Coordinate coordinate = getCoordinate( node );
                // The group ID is nextId + 2, matching the third slot reserved for this node.
                group = new GraffleGroup( nextId + 2 );
                
                group.add( node( nextId, coordinate ) );
                
                // The gap degree passed here is 0.
                int gapDegree = 0;
                group.add( gapDegreeBox( nextId+1, coordinate, gapDegree ));
                
                array.add( group.toDict() );
                // Steps past the three IDs used by this node.
                nextId += 3;
            }
            // The canvas must cover the nodes even when no label reaches further out.
            maxCanvasX = Math.max( maxCanvasX, maxNodeX );
            maxCanvasY = Math.max( maxCanvasY, maxNodeY );
            
            // add edges and projection lines
            for( Node node : drawing.nodes() ) {
                // add edges
                for( Node child : node.children() ) {
                    // getNodeId finds both ends only because the first pass registered every node
                    // in drawing.nodes(). A child missing from that list has no ID, and unboxing
                    // null throws NullPointerException.
                    array.add( edge( nextId, getNodeId( node ), getNodeId( child )));
                    nextId++;
                }

                // add projection edges and labels
                Coordinate coordinate = getCoordinate( node );
                // The label text is the node's "word" property, which escape receives as it is.
                String label = node.getProperty("word");
                array.add( projectionLabel( nextId, coordinate, label ));
                // The projection line runs from the node's circle (tail) to the label just added
                // (head), whose ID is nextId.
                array.add( projectionEdge( nextId+1, getNodeId( node ), nextId ));
                nextId += 2;
            }            
            
            return array;
        }
        
        private GraffleDict gridInfo() {
            GraffleDict dict = new GraffleDict();
            
            // The grid spacing is 5 drawing units passed through convert.
            dict.put( "GridSpacing", convert( 5 ) );
            dict.put( "MajorGridSpacing", 2 );
            dict.put( "ShowsGrid", "YES" );
            dict.put( "SnapsToGrid", "YES" );
            
            return dict;
        }
        
        private GraffleArray layers() {
            GraffleArray array = new GraffleArray();
            GraffleDict dict = new GraffleDict();
            
            dict.put( "Lock", "NO" );
            dict.put( "Name", "Layer 1" );
            dict.put( "Print", "YES" );
            dict.put( "View", "YES" );
            array.add( dict );
            
            return array;
        }
        
        private GraffleDict layoutInfo() {
            GraffleDict dict = new GraffleDict();
            
            dict.put( "LayoutTarget", 3 );
            
            return dict;
        }
           
        private GraffleDict windowInfo() {
            GraffleDict dict = new GraffleDict();
            
            dict.put( "CurrentSheet", "0" );
            dict.put( "DrawerOpen", false );
            dict.put( "DrawerTab", "Outline" );
            dict.put( "DrawerWidth", 209.0 );
            dict.put( "FitInWindow", true );
            dict.put( "ShowRuler", false );
            dict.put( "ShowStatusBar", true );
            
            return dict;
        }

        private void setNodeId( Node node, int id ) {
            node2id.put( node, id );
        }
        
        private int getNodeId( Node theNode ) {
            // Auto-unboxing throws NullPointerException for a node that was never passed to
            // setNodeId.
            return node2id.get( theNode );
        }

        /** Nodes don't have a coordinate in the drawing
         * model, so one is computed from the node's
         * position and its depth in the tree.
         */
        private Coordinate getCoordinate( Node node ) {
            // x is origin plus position times unitX, e.g. originX 10, position 2 and unitX 15 give
            // 40.
            double theX = originX + node.getPosition() * unitX;
            double theY = originY;
            if( ! node.isRoot() ) {
                // y is computed recursively: the root sits at originY and each level adds unitY,
                // so a depth-2 node with the defaults lands at 10 + 10 + 10 = 30.
                theY = getCoordinate(node.getParent()).y;
                theY += unitY;
            }
            return new Coordinate( theX, theY );
        }
        
        private void setup() {
            
            // This must run first, since it sets the extents that canvasSize reads a few lines
            // later.
            GraffleArray graphicsList = graphicsList();
            
            dict.put( "CanvasColor", canvasColor() );
            // The canvas size is read only after graphicsList has finished growing the extents.
            dict.put( "CanvasSize", canvasSize() );
            dict.put( "ColumnAlign", 1 );
            dict.put( "ColumnSpacing", 36.0 );
            dict.put( "CreationDate", dateString() );
            dict.put( "Creator", nameString() );
            dict.put( "GraphDocumentVersion", 5 );
            dict.put( "GraphicsList", graphicsList );
            dict.put( "GridInfo", gridInfo() );
            dict.put( "GuidesLocked", "NO" );
            dict.put( "GuidesVisible", "YES" );
            dict.put( "HPages", 1 );
            dict.put( "ImageCounter", 1 );
            dict.put( "IsPalette", "NO" );
            dict.put( "Layers", layers() );
            dict.put( "LayoutInfo", layoutInfo() );
            dict.put( "LinksVisible", "NO" );
            dict.put( "MagnetsVisible", "NO" );
            dict.put( "ModificationDate", dateString() );
            dict.put( "Modifier", nameString() );
            dict.put( "Orientation", 2 );
            dict.put( "PageBreaks", "YES" );
            dict.put( "ReadOnly", "NO" );
            dict.put( "RowAlign", 1 );
            dict.put( "RowSpacing", 36.0 );
            dict.put( "SheetTitle", "Canvas 1" );
            dict.put( "SmartAlignmentGuidesActive", "YES" );
            dict.put( "SmartDistanceGuidesActive", "YES" );
            dict.put( "UseEntirePage", true );
            dict.put( "VPages", 1 );
            dict.put( "WindowInfo", windowInfo() );
        }
        

        /**
         * Writes the XML declaration, the plist DOCTYPE and the plist wrapper around the root dict
         * built in the constructor.
         */
        public void emit() throws ProcessingException {
            String dt = "<!DOCTYPE plist PUBLIC ";
            dt += "\"-//Apple Computer//DTD PLIST 1.0//EN\" ";
            dt += "\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">";
            
            emitString( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
            emitString( dt );
            emitString( "<plist version=\"1.0\">" );
            
            dict.emit();
            
            emitString( "</plist>" );
        }
    }
    

    @Override
    public void process( Drawing drawing ) throws ProcessingException {
        // Building the document does all the layout, and emit only writes the result.
        GraffleDocument doc = new GraffleDocument( drawing );
        doc.emit();
    }

}

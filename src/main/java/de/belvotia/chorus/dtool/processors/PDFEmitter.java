/*
 * Draws one dependency drawing as a single-page PDF and writes it to a file named from the
 * drawing's id. getX and getY place nodes on a grid, with the column taken from the node's
 * position and the row from its depth, using the shared static origin and unit values. process
 * first scans the nodes for the largest coordinates, which size the page and place the bottom rows
 * of labels. It then draws the heading, the parent-child edges, and for each node a line, a ring,
 * its word, its id and its type.
 */
package de.belvotia.chorus.dtool.processors;

import com.pdfjet.Font;
import com.pdfjet.Line;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Point;
import com.pdfjet.RGB;
import com.pdfjet.TextLine;

import de.belvotia.chorus.dtool.Drawing;
import de.belvotia.chorus.dtool.Node;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PDFEmitter extends DefaultEmitter {
    
    private static double originX = 50;
    private static double originY = 50;
    
    private static double unitX = 50;
    private static double unitY = 50;
    
    /**
     * The column comes from the position: with origin and unit both 50, position 3 gives 50 + 3 *
     * 50 = 200.
     */
    private double getX(Node theNode) {
        return originX + theNode.getPosition() * unitX;
    }
    
    /**
     * The row comes from the depth, found by walking up the parents: a root is at 50, its child at
     * 100 and a grandchild at 150. The recursion ends only at a root, so every parent chain must
     * reach one.
     */
    private double getY(Node theNode) {
        if( ! theNode.isRoot() ) {
            return getY(theNode.getParent()) + unitY;
        } else {
            return originY;
        }
    }
    
    public void process(Drawing theDrawing) throws ProcessingException {
        try {
            PDF lDocument = new PDF();
            
            double maxX = 0;
            double maxY = 0;
            
            for( Node lNode : theDrawing.nodes() ) {
                maxX = Math.max(maxX, getX(lNode));
                maxY = Math.max(maxY, getY(lNode));
            }
            
            // The page is one unit wider than the rightmost node and three units taller than the
            // lowest one, which leaves room below for the id row and the rotated word labels.
            Page lPage = new Page(lDocument, new double[] { maxX + unitX, maxY + 3 * unitY });
            Font lFont = new Font(lDocument, "Helvetica");
            
            TextLine lHeading = new TextLine(lFont, theDrawing.getProperty("id"));
            lHeading.setPosition(originX / 2, originY / 2);
            lHeading.drawOn(lPage);
            
            for( Node lNode : theDrawing.nodes() ) {
                if( ! lNode.isRoot() ) {
                    Node lParent = lNode.getParent();
                    Line lLine = new Line(getX(lParent), getY(lParent), getX(lNode), getY(lNode));
                    
                    lLine.setWidth(1f);
                    lLine.drawOn(lPage);
                }
            }
            
            // Each node gets a green line running down to one unit below the lowest node, which is
            // where its word label starts.
            for( Node lNode : theDrawing.nodes() ) {
                Line lLine = new Line(getX(lNode), getY(lNode), getX(lNode), maxY + unitY);
                
                lLine.setWidth(1f);
                lLine.setColor(RGB.GREEN);
                lLine.drawOn(lPage);
                
                Point lPoint = new Point(getX(lNode), getY(lNode));
                
                lPoint.setShape(0);
                lPoint.setFillShape(true);
                // A black disc of radius 5 with a white disc of radius 4 drawn over it leaves a
                // ring one unit wide.
                lPoint.setColor(RGB.BLACK);
                lPoint.setRadius(5);
                lPoint.drawOn(lPage);
                lPoint.setColor(RGB.WHITE);
                lPoint.setRadius(4);
                lPoint.drawOn(lPage);
                
                TextLine lLabel = new TextLine(lFont, lNode.getProperty("word"));
                lLabel.setPosition(getX(lNode), maxY + unitY + 5);
                lLabel.setTextDirection(270);
                lLabel.drawOn(lPage);
                
                TextLine lId = new TextLine(lFont, lNode.getProperty("id"));
                // Ids sit half a unit below the lowest node, between the nodes and the word
                // labels.
                lId.setPosition(getX(lNode), maxY + 0.5 * unitY);
                lId.drawOn(lPage);
                
                if( ! lNode.isRoot() ) {
                    Node lParent = lNode.getParent();
                    TextLine lLabelDep = new TextLine(lFont, lNode.getProperty("type"));
                    // The label goes at the midpoint of the edge, so a parent at (100, 50) and a
                    // child at (200, 100) give (150, 75).
                    double x1 = Math.max(getX(lNode), getX(lParent));
                    double x2 = Math.min(getX(lNode), getX(lParent));
                    double y1 = Math.max(getY(lNode), getY(lParent));
                    double y2 = Math.min(getY(lNode), getY(lParent));
                    
                    lLabelDep.setPosition(x2 + (x1 - x2) / 2, y2 + (y1 - y2) / 2);
                    lLabelDep.setColor(RGB.RED);
                    lLabelDep.drawOn(lPage);
                }
            }
            
            lDocument.wrap();
            
            {
                // Short ids are padded with leading zeros to six characters, so id 42 becomes
                // structure-000042.pdf, and longer ids are used unchanged. The path is relative,
                // so the file lands in the working directory.
                String mask = "000000";
                String id = theDrawing.getProperty("id");
                
                if( id.length() < mask.length() ) {
                    id = mask.substring(0, mask.length() - id.length()) + id;
                }
                id = "structure-" + id + ".pdf";
                
                Files.write(Paths.get(id), lDocument.getData().toByteArray());
            }
        } catch( Exception theException ) {
            // Any failure, whether in building the PDF or writing the file, reaches the caller as
            // a ProcessingException that wraps the cause.
            throw new ProcessingException(theException);
        }
    }
}

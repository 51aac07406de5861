package de.belvotia.chorus.dtool;

/** Defines exceptions for Node operations
  * (which should always either (re)establish a 
  * tree or execute the identity, i.e. leave the tree
  * just as it is.)  
  *
  * @see Node
  */


public class NodeOperationException extends Exception {

    /**
     * The message names the violated condition, for example "acyclicity" or "indegree".
     */
    public NodeOperationException(String s) {
        super(s);
    }
}

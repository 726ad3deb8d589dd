/*
 * Abstract subclass of SequenceExtensions that declares no members of its own.
 */
package app.sequence;

public abstract class SequenceAdapter extends SequenceExtensions {

}

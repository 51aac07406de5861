/*
 * Writes one line per drawing: its id if present, then the gap and edge degrees, then + or - flags
 * for planarity and well-nestedness, for example "x GD1 ED1 PL+ WN-".
 */
package de.belvotia.chorus.dtool.processors;

import de.belvotia.chorus.dtool.Drawing;

/**
 * Emits the ID of the input drawing.
 */
public class Analyzer extends DefaultEmitter {
	public Analyzer() {
	}

	private String fakeFileName(String id) {
		return id;
	}

	@Override
	public void process(Drawing drawing) throws ProcessingException {
		if (drawing.propertyIsSet("id")) {
			emit(fakeFileName(drawing.getProperty("id")));
		}
		emit(" GD" + drawing.gapDegree());
		emit(" ED" + drawing.edgeDegree());

		if (drawing.isPlanar()) {
			emit(" PL+");
		} else {
			emit(" PL-");
		}

		if (drawing.isWellNested()) {
			emit(" WN+");
		} else {
			emit(" WN-");
		}
	
		emit("\n");
	}

}

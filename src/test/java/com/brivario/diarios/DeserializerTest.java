/*
 * Feeds hand-written JSON straight to the backend deserializers, without a network or an activity.
 * It checks how a paper list becomes ListadoDiarios and is then placed on shelves, what happens to
 * an empty list, and how the ad config is read from either an object or an array.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;

import com.brivario.diarios.services.PublicidadService.PublicidadConfig;
import com.brivario.diarios.services.backend.json.GenericListDeserializer;
import com.brivario.diarios.services.backend.json.ListadoDiariosDeserializer;
import com.brivario.diarios.services.backend.json.PublicidadConfigDeserializer;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeserializerTest {

	/**
	 * Four entries: papers 7 and 8 share shelf 2, paper 9 names shelf 9, which the test never
	 * builds, and the last entry repeats id 7 in column 3.
	 */
	private static final String DIARIOS = "{\"diarios\":["
			+ "{\"id\":7,\"nombre\":\"Seven\",\"nombre_interno\":\"seven\",\"url\":\"https://seven.example\",\"imagen_url\":\"Diario-Seven-Post.png\",\"seccion\":2,\"columna\":2,\"esmobile\":true,\"id_auditoria\":70},"
			+ "{\"id\":8,\"nombre\":\"Eight\",\"url\":\"https://eight.example\",\"seccion\":2,\"columna\":1},"
			+ "{\"id\":9,\"nombre\":\"Nine\",\"url\":\"https://nine.example\",\"seccion\":9,\"columna\":1},"
			+ "{\"id\":7,\"nombre\":\"Seven again\",\"url\":\"https://seven.example\",\"seccion\":2,\"columna\":3}]}";

	@Test
	public void aDiariosListFillsTheShelvesItNames() {
		List<String> told = new ArrayList<String>();
		// Each listing that is passed on is handed to the listener as a string; the test collects
		// those strings in told.
		ListadoDiarios listado = new ListadoDiariosDeserializer(told::add).deserialize(DIARIOS);
		assertTrue(listado.isValido());
		assertEquals(4, listado.get().size());
		Diario seven = listado.get().get(0);
		assertEquals(Integer.valueOf(70), seven.getIdAuditoria());
		assertTrue(seven.isMobile());
		assertEquals("seven", seven.getNombreInterno());
		// Worked example: imagen_url "Diario-Seven-Post.png" gives "diario_seven_post", in lower
		// case, with dashes turned into underscores and the extension dropped.
		assertEquals("diario_seven_post", seven.getNombreImagen());
		// The string the listener got equals the compact reparsed form of the input.
		assertEquals(List.of(JsonParser.parseString(DIARIOS).toString()), told);

		List<Estante> estantes = new ArrayList<Estante>();
		for (int i = 1; i <= 6; i++) {
			estantes.add(new Estante(i, "shelf " + i));
		}
		Estanteria estanteria = new Estanteria(estantes);
		estanteria.colocarDiarios(listado.get());
		List<Diario> second = estanteria.getDiarios(estanteria.getEstante(2));
		assertEquals(2, second.size());
		// Shelf 2 is ordered by column: 8 (column 1) before 7 (column 2). The duplicate 7 in
		// column 3 is not added, and getDiario(7) still returns the first "Seven".
		assertEquals(List.of(8, 7), List.of(second.get(0).getId(), second.get(1).getId()));
		assertEquals("Seven", estanteria.getDiario(7).getNombre());
		for (Estante estante : estantes) {
			// Paper 9's shelf does not exist, so no shelf takes it.
			assertFalse(estante.tieneDiario(new Diario(9)));
		}

		// The list deserializer reads a JSON array into instances of the given class; null type
		// and context are enough for it here.
		List<Object> read = new GenericListDeserializer<Object>(Diario.class).deserialize(JsonParser.parseString("[{\"id\":8,\"nombre\":\"Eight\"},{\"id\":9}]"), null, null);
		assertEquals(List.of(8, 9), List.of(((Diario) read.get(0)).getId(), ((Diario) read.get(1)).getId()));
	}

	@Test
	public void anEmptyListIsNotPassedOn() {
		List<String> told = new ArrayList<String>();
		ListadoDiarios listado = new ListadoDiariosDeserializer(told::add).deserialize("{\"diarios\":[]}");
		// An empty list is not valid, is never passed to the listener, and makes colocarDiarios
		// throw, leaving the shelving invalid.
		assertFalse(listado.isValido());
		assertTrue(told.isEmpty());
		Estanteria estanteria = new Estanteria(List.of(new Estante(1, "one")));
		assertThrows(IllegalArgumentException.class, () -> estanteria.colocarDiarios(listado.get()));
		assertFalse(estanteria.isValida());
	}

	@Test
	public void theAdConfigIsReadFromAnObjectOrTheFirstOfAnArray() {
		PublicidadConfigDeserializer deserializer = new PublicidadConfigDeserializer();
		String config = "{\"ad_detail_enabled\":true,\"ad_detail\":\"unit-1\",\"admob\":false,\"admob_id\":\"test-1\",\"publicidadArriba\":true}";
		// The config is read the same way as a single object and as an array; with an array only
		// the first element counts, so "unit-2" is ignored.
		for (String json : new String[] {"{\"publicidad\":" + config + "}", "{\"publicidad\":[" + config + ",{\"ad_detail\":\"unit-2\"}]}"}) {
			PublicidadConfig read = deserializer.deserialize(JsonParser.parseString(json), null, null);
			// Server names map to fields: ad_detail_enabled to detailsEnabled, ad_detail to
			// detailsCode, admob to detailsEnabledTest, admob_id to detailsCodeTest,
			// publicidadArriba to adOnTopTest.
			assertEquals(Boolean.TRUE, read.detailsEnabled);
			assertEquals("unit-1", read.detailsCode);
			assertEquals(Boolean.FALSE, read.detailsEnabledTest);
			assertEquals("test-1", read.detailsCodeTest);
			assertEquals(Boolean.TRUE, read.adOnTopTest);
		}
		// An empty array gives a config with null fields rather than an exception.
		PublicidadConfig none = deserializer.deserialize(JsonParser.parseString("{\"publicidad\":[]}"), null, null);
		assertNull(none.detailsCode);
		assertNull(none.detailsEnabled);
	}
}

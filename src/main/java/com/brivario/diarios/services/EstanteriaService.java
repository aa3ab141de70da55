/*
 * Owns the single shelf of diarios and refreshes it from the backend. initEstanteria must run once
 * before any update, since both update methods dereference the shelf. The listener-based update
 * puts the default diarios on the shelf at once, marks the load as running and requests the list
 * from the server. The inner caller then replaces them with the server list and notifies the
 * listener, or on failure only clears the running mark, and it also saves the raw JSON it is
 * handed.
 */
package com.brivario.diarios.services;

import android.util.Log;

import com.brivario.diarios.Estante;
import com.brivario.diarios.Estanteria;
import com.brivario.diarios.EstanteriaListener;
import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.ayncutils.AsyncDataUpdatable;
import com.brivario.diarios.services.ayncutils.AsyncJSONUpdatable;
import com.brivario.diarios.services.backend.diarios.DiariosBackendService;
import com.brivario.diarios.services.backend.diarios.IDiariosBackendService;
import com.brivario.diarios.utils.DataStorageManager;

import java.util.List;

public class EstanteriaService extends DiariosService {

	private IDiariosBackendService diariosService;
	private static EstanteriaService instance;
	private Estanteria estanteria = null;

	private EstanteriaService() {
		diariosService = new DiariosBackendService();
	}

	public static EstanteriaService getInstance(){
		if (instance == null){
			instance = new EstanteriaService();
		}
		return instance;
	}

	/**
	 * Throws on a second call, so the shelf's estantes are fixed for the life of the singleton.
	 */
	public void initEstanteria(List<Estante> estantes){
		if (estanteria != null){
			throw new UnsupportedOperationException("Cannot init estanteria twice");
		}
		estanteria = new Estanteria(estantes);
	}

	public Estanteria getEstanteria() {
		return estanteria;
	}

	//Actualiza solo con diarios
	public void actualizarEstanteria(ListadoDiarios diarios) {
		this.estanteria.colocarDiarios(diarios.get());
	}

	public void actualizarEstanteria(EstanteriaListener ctx, ListadoDiarios defaultDiarios) {
		// Clears all running marks first, so a load still pending from an earlier call no longer
		// shows as running.
		this.init();
		this.addAsyncRunningInvocation(CARGAR_ESTANTERIA_SERVICE);
		// Defaults go on the shelf before the request, so the listener has content while the
		// server call is pending.
		this.estanteria.colocarDiarios(defaultDiarios.get());
		diariosService.getDiarios(new EstanteriaUpdateCaller(ctx));
	}

	private class EstanteriaUpdateCaller implements AsyncDataUpdatable<ListadoDiarios>, AsyncJSONUpdatable {
		private EstanteriaListener ctx;

		public EstanteriaUpdateCaller(EstanteriaListener ctx) {
			this.ctx = ctx;
		}
		
		public void onSuccess(ListadoDiarios result) {
			try {
				Log.d(this.getClass().toString(), "Colocando nuevos diarios del server en la estanteria..");
				// The mark is cleared before placing diarios, so isRunning turns false even if
				// placement or the listener then throws.
				EstanteriaService.this.removeAsyncRunningInvocation(CARGAR_ESTANTERIA_SERVICE); // job done
				EstanteriaService.this.estanteria.colocarDiarios(result.get());
				Log.d(this.getClass().toString(), "EstanteriaService Calling Estanteria Updater..");
				ctx.onUpdate();
			} catch (Exception e2) {
				Log.e(this.getClass().getName(), "Failed putting diarios on estanteria after successful retrofit call", e2);
			}

		}
		
		public void onFailure(String errMsg) {
			Log.w(this.getClass().toString(), "Fallo el pedido de diarios al servidor.. " + errMsg);
			// Only the running mark changes; the shelf keeps the defaults placed before the
			// request.
			EstanteriaService.this.removeAsyncRunningInvocation(CARGAR_ESTANTERIA_SERVICE);
		}

		@Override
		public void onJSONParsedOK(String extractedJson) {
			// The raw JSON is persisted under last_diarios through the listener's context.
			DataStorageManager.Write(ctx.getContext(), "last_diarios", extractedJson);
			Log.d(EstanteriaService.instance.getClass().toString(), "Saved diarios json");
		}
	}

}

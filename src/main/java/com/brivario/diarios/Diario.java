/*
 * Models one newspaper entry loaded from JSON by Gson and held on an Estante shelf. Identity is
 * the id alone, which lets Estanteria.getDiario find an entry with a probe that carries only an
 * id. Order is by ordenGrupo, which keeps each shelf sorted. Estante sets and clears the estante
 * back-reference.
 */
package com.brivario.diarios;

import com.google.gson.annotations.SerializedName;
import com.brivario.diarios.utils.AndroidUtils;

public class Diario extends DiariosModel implements Comparable<Diario> {
	
	/**
	 * Placeholder id for entries built without one; getFake also uses it.
	 */
	private final static Integer VOID_INT = -1;
	
	private Integer id;
	
	@SerializedName("esmobile")
	private Boolean esMobile;
	
	private Boolean activo;
	
	private Boolean actualizado;
	
	@SerializedName("imagen_url")
	private String logoUrl;
	
	@SerializedName("nombre")
	private String nombre;
	
	@SerializedName("nombre_interno")
	private String nombreInterno;
	
	private String url;
	
	@SerializedName("seccion")
	private Integer grupo;
	
	@SerializedName("columna")
	private Integer ordenGrupo;
	
	private Integer idAuditoria;
	
	private Estante estante;
	
	/**
	 * Gives non-null defaults for id, esMobile and logoUrl; Gson uses this no-argument
	 * constructor, so fields missing from the JSON keep these values.
	 */
	public Diario() {
		this.id = VOID_INT;
		esMobile = Boolean.FALSE;
		logoUrl = "";
	}
	
	public Diario(int id) {
		this();
		this.id = id;
	}
	
	public Diario(
			int id,
			String nombre,
			String url,
			int grupo,
			int ordenGrupo,
			int idAuditoria,
			boolean esMobile
	) {
		this();
		this.id = id;
		this.nombre = nombre;
		this.url = url;
		this.grupo = grupo;
		this.ordenGrupo = ordenGrupo;
		this.idAuditoria = idAuditoria;
		this.esMobile = esMobile;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Requires an exact class match, so a subclass instance never equals a Diario; only ids
		// are compared, so name, url and the rest are ignored.
		if (obj == null || ! getClass().equals(obj.getClass()) ) return false;
		return id.equals(((Diario) obj).getId());
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	@Override
	public int compareTo(Diario diario) {
		if ( diario == null ) throw new IllegalArgumentException("Diario can be null for comparison");
		// Orders by ordenGrupo only, so two entries in the same column compare as 0 even with
		// different ids; Collections.sort in Estante is stable and leaves them in insertion order.
		return ordenGrupo.compareTo(diario.getOrdenGrupo());
	}
	
	@Override
	public String toString() {
		return "Diario\nid=" + id + "\nnombreInterno=" + nombreInterno + "\nlogo=" + logoUrl;
	}
	
	public boolean isMobile() {
		return this.esMobile;
	}
	
	public String getNombreImagen() {
		String nombre = getLogoUrl();
		// Lowercasing first lets an uppercase extension be stripped too, e.g. "Mi-Logo.PNG"
		// becomes "mi-logo.png", then "mi-logo", then "mi_logo"; every ".png" occurrence is
		// removed, not only a trailing one.
		nombre = nombre.toLowerCase(AndroidUtils.getLocale());
		nombre = nombre.replace(".png","");
		nombre = nombre.replaceAll("-", "_");
		return nombre;
	}
	
	// <editor-fold defaultstate="collapsed" desc="Getters & Setters">
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Boolean getEsMobile() {
		return esMobile;
	}
	
	public void setEsMobile(Boolean esMobile) {
		this.esMobile = esMobile;
	}
	
	public Boolean getActivo() {
		return activo;
	}
	
	public void setActivo(Boolean activo) {
		this.activo = activo;
	}
	
	public Boolean getActualizado() {
		return actualizado;
	}
	
	public void setActualizado(Boolean actualizado) {
		this.actualizado = actualizado;
	}
	
	public Integer getGrupo() {
		return grupo;
	}
	
	public void setGrupo(Integer seccion) {
		this.grupo = seccion;
	}
	
	public Integer getOrdenGrupo() {
		return ordenGrupo;
	}
	
	public void setOrdenGrupo(Integer ordenGrupo) {
		this.ordenGrupo = ordenGrupo;
	}
	
	public Integer getIdAuditoria() {
		return idAuditoria;
	}
	
	public void setIdAuditoria(Integer auditorio) {
		this.idAuditoria = auditorio;
	}
	
	public String getNombre() {
		return nombre;
	}
	
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public String getNombreInterno() {
		return nombreInterno;
	}
	
	public void setNombreInterno(String nombreInterno) {
		this.nombreInterno = nombreInterno;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getLogoUrl() {
		return logoUrl;
	}
	
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	
	public Estante getEstante() {
		return estante;
	}
	
	public void setEstante(Estante estante) {
		this.estante = estante;
	}
	// </editor-fold>
	
	public static Diario getFake() {
		// Placeholder entry with the void id, group 1 and column 1, so it is placed on the first
		// shelf.
		return new Diario(VOID_INT, "fake", "fake", 1, 1, 0, false);
	}
	
}

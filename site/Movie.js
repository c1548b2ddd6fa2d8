// The catalog's movies: <page>?<url>;<width>;<height>;<title> plays the movie at <url> in a box of that size.
function showMovie(type) {
	var part = location.search.substring(1).split(";");
	var movie = document.createElement("embed");
	movie.type = type;
	movie.src = part[0];
	movie.width = part[1];
	movie.height = part[2];
	document.body.appendChild(movie);
	document.title = decodeURIComponent(part[3]);
}
